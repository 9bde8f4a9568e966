/*
 * After a one-second delay it sends the timer value, then does so once more one second later.
 */
package app.garvedex.core.shared.flow.impl

import kotlinx.coroutines.delay

internal class ShadowSocksManagerOnTimerTick(
    private val manager: ShadowSocksManager,
) {
    suspend fun run() {
        delay(1000L)
        manager.sendVpnTimerValue()
        delay(1000L)
        manager.sendVpnTimerValue()
    }
}
