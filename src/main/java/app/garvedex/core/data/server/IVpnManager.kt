package app.garvedex.core.data.server

import app.garvedex.core.model.Server
import app.garvedex.core.model.VPNState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface IVpnManager {
    val isTimerFeatureEnabled: StateFlow<Boolean>
    val timerInfoInitState: MutableStateFlow<TimerInfoInitState>
    val timeLockState: MutableStateFlow<TimeLockState>
    val vpnState: MutableSharedFlow<VPNState>
    val shouldOpenVpnTimerInfoDialog: MutableSharedFlow<Unit>
    val activeServer: StateFlow<Server?>

    fun getActiveServer(): Server?
    fun switchVpnState(isEnabled: Boolean)
    fun reconnect(server: Server)
    fun disconnect()
    fun preInitialize()

    enum class TimerInfoInitState { INITIAL, LOADING, READY }

    /**
     * Common type for NoLock, LockedForToday and TimeLockWillHappenSoon; no members.
     */
    sealed interface TimeLockState {
        /**
         * Stateless singleton; any instance of this class still compares equal.
         */
        object NoLock : TimeLockState {
            override fun equals(other: Any?) = other is NoLock

            // Constant hash, since equality depends on no state.
            override fun hashCode() = 136431503

            override fun toString() = "NoLock"
        }

        /**
         * Stateless singleton; any instance of this class still compares equal.
         */
        object LockedForToday : TimeLockState {
            override fun equals(other: Any?) = other is LockedForToday

            // Constant hash, matching an equality that carries no state.
            override fun hashCode() = -289260763

            override fun toString() = "LockedForToday"
        }

        /**
         * Carries the remaining seconds; two values are equal only when secondsLeft matches (the
         * hash is the seconds value itself). secondsLeft is not range checked; zero or negative
         * values are kept as given.
         */
        data class TimeLockWillHappenSoon(val secondsLeft: Int) : TimeLockState
    }
}
