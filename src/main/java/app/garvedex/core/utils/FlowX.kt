package app.garvedex.core.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Utility function to listen to the flow updates and apply the update actions to it
 * Collection runs in the owner's lifecycleScope, so it ends when the owner is destroyed.
 * */
fun <T> LifecycleOwner.listenFlowUpdates(flowProvider: Flow<T>, onValue: suspend (T) -> Unit): Job =
    lifecycleScope.launch {
        // Does nothing once the lifecycle is destroyed
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Collection is cancelled whenever the lifecycle drops below STARTED and restarts on
            // each return, so a cold flow re-emits from its beginning.
            flowProvider.collect(ListenFlowCollector(onValue))
        }
    }
