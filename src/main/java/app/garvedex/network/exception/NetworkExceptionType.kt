package app.garvedex.network.exception

/**
 * Which step of [app.garvedex.network.RequestExecutor.doRequest] failed: the call itself, or
 * reading the error body of a reply.
 */
enum class NetworkExceptionType {
    PRIMARY_QUERY,
    ERROR_MAPPING
}
