/*
 * Groups constant lowercase labels for screens and account actions, so every caller uses the same
 * spelling for a given name.
 */
package app.garvedex.core.model

object AnalyticsScreenNames {
    const val SCREEN_MAIN = "main"
    const val SCREEN_MENU = "menu"
    const val SCREEN_ACCOUNT = "account"
    const val ACCOUNT_EXIT = "account_exit"
    const val SCREEN_MENU_FAQ = "menu_faq"
    const val SCREEN_MENU_SUPPORT = "menu_support"
    const val SCREEN_MENU_TERMS = "menu_terms"
    const val SCREEN_MENU_PRIVACY = "menu_privacy"
    const val SCREEN_LOCATIONS = "locations"
}
