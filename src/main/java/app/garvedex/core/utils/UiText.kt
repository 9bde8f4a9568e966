package app.garvedex.core.utils

/**
 * Text shown by the UI.
 */
data class UiText(val text: String)

fun String.asUiText(): UiText = UiText(this)
