/*
 * Suspends while the manager sends the current VPN timer value.
 */
package app.garvedex.core.shared.flow.impl

internal class ShadowSocksManagerTimerSender(
    private val manager: ShadowSocksManager,
) {
    suspend fun run() {
        manager.sendVpnTimerValue()
    }
}
