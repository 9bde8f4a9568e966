/*
 * Success alert contents: three texts and an optional positive-button action.
 */
package app.garvedex.core.utils

interface AlertEvent {
    interface Success : AlertEvent {
        val buttonText: UiText
        val title: UiText
        val subtitle: UiText
        val onPositiveButtonClick: (() -> Unit)?
    }
}
