/*
 * Time provider contract: callers observe state to learn setup progress and read local date-times.
 */
package app.garvedex.core.utils

import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone

interface ILocalNtpProvider {
    /**
     * A StateFlow always holds a current value, so readers get the latest state at once.
     */
    val state: StateFlow<State>

    fun preInitialize()
    fun initialize()
    fun getLocalDateTimeNow(): LocalDateTime
    fun setTimeZoneForLocalDate(zone: TimeZone)

    enum class State { INITIAL, LOADING, READY, ERROR }

    companion object {
        /**
         * Mutable static holder; unset until the provider assigns itself.
         */
        lateinit var INSTANCE: ILocalNtpProvider
    }
}
