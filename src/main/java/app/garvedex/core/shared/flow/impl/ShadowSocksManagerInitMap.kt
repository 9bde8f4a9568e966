/*
 * Emits a single null into the given flow collector each time run is called.
 */
package app.garvedex.core.shared.flow.impl

import kotlinx.coroutines.flow.FlowCollector

internal class ShadowSocksManagerInitMap(
    private val collector: FlowCollector<Any?>,
) {
    suspend fun run() {
        collector.emit(null)
    }
}
