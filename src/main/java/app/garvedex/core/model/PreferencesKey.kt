/*
 * Collects preference key strings as compile-time constants in one object so that callers share
 * one spelling; the stored strings mix styles, such as FirstLaunch beside PREMIUM_PURCHASE_DATE
 * and user_id, so keys must come from these constants rather than be retyped.
 */
package app.garvedex.core.model

object PreferencesKey {
    const val STORED_PROFILE: String = "StoredProfile"
    const val TOD_PREFERENCES: String = "ToD"
    const val FIRST_LAUNCH: String = "FirstLaunch"
    const val FIRST_CONNECT: String = "FirstConnect"
    const val PREMIUM_UNLOCKED: String = "PremiumUnlocked"
    const val PREMIUM_PURCHASE_DATE: String = "PREMIUM_PURCHASE_DATE"
    const val STORED_ID_TOKEN: String = "STORED_ID_TOKEN"
    const val ENABLED_SUBSCRIPTION_ID: String = "EnabledSubscription"
    const val APP_LANGUAGE: String = "AppLanguage"
    const val ACTIVE_SERVER: String = "ActiveServer"
    const val STORED_VPN_PROFILES: String = "STORED_VPN_PROFILES"
    const val IS_NOT_FIRST_SOCIALS_LOGIN: String = "IS_NOT_FIRST_SOCIALS_LOGIN"
    const val FIRST_LAUNCHED_DATE: String = "FirstLaunchDate"
    const val USER_ID: String = "user_id"

    /**
     * A separate group of keys whose names refer to TV screens.
     */
    const val IS_TV_PAYWALL_SHOWN: String = "IS_TV_PAYWALL_SHOWN"
    const val IS_TV_ONBOARDING_SHOWN: String = "IS_TV_ONBOARDING_SHOWN"

    const val CACHED_REVENUE_CAT_USER_ID: String = "CACHED_REVENUE_CAT_USER_ID"
}
