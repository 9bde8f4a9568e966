package app.garvedex.core.utils

import kotlinx.coroutines.flow.FlowCollector

/**
 * Utility class to listen to the flow updates
 * */
class ListenFlowCollector<T>(private val onValue: suspend (T) -> Unit) :
    FlowCollector<T> {
    /**
     * Each emitted value suspends the upstream flow until onValue returns.
     */
    override suspend fun emit(value: T) {
        onValue(value)
    }
}
