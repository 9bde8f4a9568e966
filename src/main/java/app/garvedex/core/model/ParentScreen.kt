/*
 * Enumerates parent screens, each carrying a lowercase snake_case text label.
 */
package app.garvedex.core.model

enum class ParentScreen(val textValue: String) {
    ONBOARDING("onboarding"),
    SERVER("server"),
    MENU("menu"),
    PAYWALL("paywall"),
    TIMER_ABOUT("timer_about"),
    TIMER_FINISHED("timer_finished"),
}
