package app.garvedex.network.repository

import android.os.Looper
import backend.BackendServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** One backend stand-in for all tests of this JVM, on port 443 as the app reaches it. */
object TestBackend {
    val server: BackendServer by lazy { BackendServer.startDefault() }
}

/** Runs [block] off the main thread while the main looper runs the Task listeners that App Check and Play Integrity answer on. */
fun <T> whileMainLooperRuns(block: suspend () -> T): T {
    val result = CoroutineScope(Dispatchers.IO).async { block() }
    while (!result.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return runBlocking { result.await() }
}
