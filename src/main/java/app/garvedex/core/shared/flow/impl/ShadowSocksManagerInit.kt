/*
 * Runs the manager's internal initialization on each call to run.
 */
package app.garvedex.core.shared.flow.impl

internal class ShadowSocksManagerInit(
    private val manager: ShadowSocksManager,
) {
    suspend fun run() {
        manager.initInternal()
    }
}
