/*
 * Collects fixed string keys in one object so that every caller uses the same spelling.
 */
package app.garvedex.core.model

/**
 * Each key is a const val, so the compiler copies the string into every place that uses it.
 */
object UserProperties {
    const val FIREBASE_UID = "firebase_uid"
    const val PREMIUM = "premium"
    const val PREMIUM_DAY_COUNT = "premium_day_count"
    const val PREMIUM_PRODUCT = "premium_product"
    const val SERVER_CURRENT = "server_current"
    const val SESSION_COUNT = "session_count"
    const val DAYS_COUNT = "days_count"
    const val COHORT_DATE = "cohort_date"
    const val COHORT_DAY = "cohort_day"
    const val COHORT_WEEK = "cohort_week"
    const val COHORT_MONTH = "cohort_month"
    const val COHORT_YEAR = "cohort_year"
}
