package app.garvedex.core.shared.flow.impl

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * Runs block within timeoutMillis; operation names it in the message, e.g. "fetch timed out".
 */
suspend fun <T> withTimeoutAsException(
    timeoutMillis: Long,
    operation: String,
    block: suspend () -> T,
): T {
    try {
        return withTimeout(timeoutMillis) {
            block()
        }
    } catch (e: TimeoutCancellationException) {
        // Surface the timeout as an ordinary exception instead of a cancellation
        throw IllegalStateException("$operation timed out", e)
    }
}
