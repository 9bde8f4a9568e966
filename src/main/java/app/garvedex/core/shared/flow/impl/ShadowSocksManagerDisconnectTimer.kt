/*
 * Asks the manager to send the current VPN timer value on each run.
 */
package app.garvedex.core.shared.flow.impl

internal class ShadowSocksManagerDisconnectTimer(
    private val manager: ShadowSocksManager,
) {
    suspend fun run() {
        manager.sendVpnTimerValue()
    }
}
