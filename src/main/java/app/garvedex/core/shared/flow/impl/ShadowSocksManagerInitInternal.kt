/*
 * Runs the manager's internal initialization, the same call ShadowSocksManagerInit makes.
 */
package app.garvedex.core.shared.flow.impl

internal class ShadowSocksManagerInitInternal(
    private val manager: ShadowSocksManager,
) {
    suspend fun run() {
        manager.initInternal()
    }
}
