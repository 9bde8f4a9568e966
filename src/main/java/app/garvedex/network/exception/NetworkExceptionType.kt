package app.garvedex.network.exception

/**
 * Which step of a request failed: the query itself or mapping its error body.
 */
enum class NetworkExceptionType { PRIMARY_QUERY, ERROR_MAPPING }
