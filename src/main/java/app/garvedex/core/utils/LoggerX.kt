package app.garvedex.core.utils

import org.lighthousegames.logging.KmLog
import org.lighthousegames.logging.KmLogging
import org.lighthousegames.logging.logging

/**
 * A logger tagged with the simple class name of its owner.
 */
fun Any.getLogger(): KmLog {
    // KmLogging has to be initialised before the logging() facade: the other order makes the
    // JVM build of kmlogging 1.2.0 fail in its static initialiser.
    KmLogging.isLoggingInfo
    return logging(this::class.simpleName)
}

/**
 * The same logger, for callers that pass the owner as an argument.
 */
@JvmName("getLoggerFor")
fun getLogger(owner: Any): KmLog = owner.getLogger()
