/*
 * Collects the network failure types that RequestExecutor treats as expected, so it does not
 * report them to the tracker.
 */
package app.garvedex.network

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException

import java.io.EOFException
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import kotlin.reflect.KClass

/**
 * Lookup compares exact classes, so unlisted subclasses of these types do not match.
 */
val ANDROID_NETWORK_EXCEPTIONS: Set<KClass<out Throwable>> = setOf(
    UnknownHostException::class,
    EOFException::class,
    SocketException::class,
    ConnectException::class,
    HttpRequestTimeoutException::class,
    CancellationException::class,
    ConnectTimeoutException::class
)
