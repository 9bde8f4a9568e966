package app.garvedex.network.repository

import backend.BackendServer

/** One backend stand-in for all tests of this JVM, on port 443 as the app reaches it. */
object TestBackend {
    val server: BackendServer by lazy { BackendServer.startDefault() }
}
