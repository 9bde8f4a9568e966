/*
 * Exceptions for a failed request or a failed mapping; each message carries the URL and arguments,
 * and a query failure also carries its type.
 */
package app.garvedex.network

import app.garvedex.network.exception.NetworkExceptionType

class FailedToQueryException(
    url: String,
    arguments: String,
    cause: Throwable,
    type: NetworkExceptionType,
) : Exception("[$type] url=$url arguments=$arguments", cause)

class FailedToMapException(
    url: String,
    arguments: String,
    cause: Exception,
) : Exception("url=$url arguments=$arguments", cause)
