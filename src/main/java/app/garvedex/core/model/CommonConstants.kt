/*
 * Collects shared storage keys, a reconnect delay and an expected error message text.
 */
package app.garvedex.core.model

import kotlinx.datetime.DateTimeUnit

object CommonConstants {
    val DATE_TIME_UNIT_FOR_SAVING_TIMER_DATA = DateTimeUnit.MONTH

    const val KEY_STORED_LIMITS_FOR_DAY = "KEY_STORED_LIMITS_FOR_DAY"
    const val KEY_DATA = "KEY_DATA"

    /**
     * Measured in milliseconds, so 1000L is one second.
     */
    const val AFTER_NETWORK_CONNECTED_DELAY_MS = 1000L
    const val ERROR_NETWORK_EXPIRED_TOKEN = "Invalid or expired token"
}
