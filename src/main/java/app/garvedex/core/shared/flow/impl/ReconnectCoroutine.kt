/*
 * Reconnects to a server: emits Connecting, ensures a VPN profile exists, then starts the launcher
 * and records the connect, ending in Stopped if the profile check fails or any step throws.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.model.Server
import app.garvedex.core.model.VPNState

import kotlinx.coroutines.delay

/**
 * Coroutine body launched from ShadowSocksManager.reconnect.
 */
internal class ReconnectCoroutine(
    private val manager: ShadowSocksManager,
    private val server: Server,
) {
    suspend operator fun invoke() {
        val vpnState = manager.vpnState
        delay(100)
        vpnState.tryEmit(VPNState.Connecting)
        try {
            val isOk = manager.checkOrCreateVpnProfileIfNotExists(server, 0)
            manager.logger.i { "[reconnect] server=$server isOk=$isOk" }
            // A false check or any exception ends in Stopped; on success no state is emitted here.
            if (!isOk) {
                vpnState.tryEmit(VPNState.Stopped)
                return
            }
            delay(100)
            manager.launcher?.launch(null)
            manager.analytics.connectMain(server.keyId)
            return
        } catch (e: Exception) {
            // Any failure ends in the Stopped state below
        }
        delay(100)
        vpnState.tryEmit(VPNState.Stopped)
    }
}
