package app.garvedex.core.utils

interface ISnackbarManager {
    fun show(block: Builder.() -> Unit)

    /**
     * Plain mutable fields. -1 means "not set" for textRes and textLines; a text-only snackbar
     * sets textStr and keeps the other defaults.
     */
    class Builder {
        var duration: Duration = Duration.LONG
        var textLines: Int = -1
        var textRes: Int = -1
        var textStr: CharSequence? = null
    }

    enum class Duration { INDEFINITE, LONG, SHORT }
}
