/*
 * When the VPN connects, this sends the timer value in the background and then starts the service
 * timer with the free seconds left for today.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.data.server.IVpnManager
import com.github.shadowsocks.Core
import kotlinx.coroutines.launch

internal class ShadowSocksManagerHandleTimer(
    private val manager: ShadowSocksManager,
) {
    operator fun invoke() {
        manager.scope.launch { manager.sendVpnTimerValue() }
        val secondsUsedForToday = manager.vpnTimerElapsedSecondsForToday ?: 0
        // A null usage counts as 0. With 600 free seconds and 150 used, startTimer gets 450. At 0
        // or less, today is locked instead.
        val secondsLeft = Core.vpnTimerFreeSecondsPerDay - secondsUsedForToday
        manager.logger.info { "[handleTimerOnVpnConnected] secondsLeft=$secondsLeft" }
        if (secondsLeft > 0) {
            manager.connection.safeCallService(
                { binder ->
                    binder.startTimer(secondsLeft)
                }
            )
        } else {
            manager.timeLockState.value = IVpnManager.TimeLockState.LockedForToday
        }
    }
}
