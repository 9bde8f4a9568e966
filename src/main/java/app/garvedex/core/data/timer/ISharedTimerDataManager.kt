/*
 * Declares storage of per-day timer data, along with a readiness state, a device id and a global
 * instance.
 */
package app.garvedex.core.data.timer

import app.garvedex.core.model.StoredTimerJsonData
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.LocalDate

interface ISharedTimerDataManager {
    val state: StateFlow<State>
    val deviceHwid: String

    fun store(toSaveModel: StoredTimerJsonData): String
    fun store(items: Map<LocalDate, Int>, timerStartTimezoneByDay: Map<LocalDate, String>): String
    /**
     * A null result means no stored timer data was restored.
     */
    fun restore(): StoredTimerJsonData?

    enum class State { INITIAL, READY }

    /**
     * Reading INSTANCE before it is assigned throws UninitializedPropertyAccessException.
     */
    companion object {
        /**
         * Mutable static holder; unset until the manager assigns itself.
         */
        lateinit var INSTANCE: ISharedTimerDataManager
    }
}
