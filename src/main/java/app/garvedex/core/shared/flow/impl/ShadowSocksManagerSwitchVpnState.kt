/*
 * Connects to the active server only if the first emitted VPN state is neither connected nor
 * connecting. An empty flow (null state) or a missing server skips it.
 */
package app.garvedex.core.shared.flow.impl

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

suspend fun ShadowSocksManager.switchVpnStateAndConnect() {
    val state = vpnState.firstOrNull()
    logger.info { "[switchVpnState] vpnState=$state" }
    if (state == null || state.isConnectedOrConnecting()) {
        return
    }

    val activeServer = getActiveServer()
    if (activeServer == null) {
        logger.info { "[onClick] Error! no active server, skipping!" }
        return
    }

    // Any earlier connect job is cancelled before it is replaced.
    connectOrReconnectJob?.cancel()
    connectOrReconnectJob = scope.launch {
        connect(activeServer)
    }
}
