/*
 * Hands each VPN connectivity change straight to the manager's onAfterIsVpnConnectedChange, adding
 * nothing.
 */
package app.garvedex.core.shared.flow.impl

/**
 * Forwards VPN connectivity changes collected in ShadowSocksManager.initInternal.
 */
internal class VpnConnectedChangeHandler(private val manager: ShadowSocksManager) {
    fun handle(isConnected: Boolean) {
        manager.onAfterIsVpnConnectedChange(isConnected)
    }
}
