/*
 * Connects to a server: it emits Connecting, then checks or creates the server's profile. On
 * success it launches and reports the server's key id to analytics. A failed check or any
 * exception emits Stopped.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.model.Server
import app.garvedex.core.model.VPNState
import kotlinx.coroutines.delay

internal class ShadowSocksManagerConnect(
    private val manager: ShadowSocksManager,
    private val server: Server,
) {
    suspend fun run() {
        manager.vpnState.tryEmit(VPNState.Connecting)
        try {
            val isOk = manager.checkOrCreateVpnProfileIfNotExists(server, 0)
            manager.logger.info { "[connect] server=$server isOk=$isOk launcher=${manager.launcher}" }
            if (!isOk) {
                manager.vpnState.tryEmit(VPNState.Stopped)
                return
            }
            delay(100L)
            // A null launcher skips the launch, but analytics is still reported.
            manager.launcher?.launch(null)
            manager.analytics.connectMain(server.keyId)
        } catch (e: Exception) {
            delay(100L)
            manager.logger.error(e) { "[connect] Error!" }
            manager.vpnState.tryEmit(VPNState.Stopped)
        }
    }
}
