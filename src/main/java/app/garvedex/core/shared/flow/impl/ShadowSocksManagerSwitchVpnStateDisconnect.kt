package app.garvedex.core.shared.flow.impl

import kotlinx.coroutines.delay

suspend fun ShadowSocksManager.switchVpnStateDisconnect() {
    delay(1000)
    // Key stays null when no server is active; disconnect runs anyway.
    val activeServer = getActiveServer()
    // Remember which server's key is being disconnected
    disconnectedServerKey = activeServer?.keyId
    disconnect()
}
