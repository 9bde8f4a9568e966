package app.garvedex.core.utils

import android.os.Handler
import android.os.Looper

/**
 * Runs the block on the main thread after the messages already queued there.
 */
fun runAfter(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post { block() }
}
