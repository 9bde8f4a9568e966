package app.garvedex.core.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Utility function to listen to the flow updates and apply the update actions to it
 * Note, it is important to call it for the coroutine associated with lifecycle.
 * It means use the method like [MainActivity.lifecycleScope.launch { }] to properly monitor your flows
 * */
suspend fun <T> LifecycleOwner.listenFlowUpdates(flowProvider: Flow<T>, onValue: suspend (T) -> Unit) {
    coroutineScope {
        // Does nothing once the lifecycle is destroyed
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Collection is cancelled whenever the lifecycle drops below STARTED and restarts on
            // each return, so a cold flow re-emits from its beginning.
            flowProvider.collect(ListenFlowCollector(onValue))
        }
    }
}
