/*
 * Holds the outcome of a network call as either a success value or an error.
 */
package app.garvedex.network.model

sealed class NetworkResult<out T> {

	data class Success<T>(val value: T) : NetworkResult<T>()

	/**
	 * All three fields default to null, so any of them may be absent.
	 */
	data class NetworkError(
		val cause: Throwable? = null,
		val errorResponse: ErrorResponse? = null,
		val httpCode: Int? = null,
	) : NetworkResult<Nothing>()
}
