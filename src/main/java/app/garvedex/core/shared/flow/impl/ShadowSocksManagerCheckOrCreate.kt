/*
 * Asks the manager to check or create the server's VPN profile, passing 0 and ignoring the result.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.model.Server

internal class ShadowSocksManagerCheckOrCreate(
    private val manager: ShadowSocksManager,
    private val server: Server,
) {
    suspend fun run() {
        manager.checkOrCreateVpnProfileIfNotExists(server, 0)
    }
}
