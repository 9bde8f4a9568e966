package app.garvedex.network

import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.network.exception.NetworkExceptionType
import app.garvedex.network.model.EmptyData
import app.garvedex.network.model.ErrorResponse
import app.garvedex.network.model.NetworkResult
import app.garvedex.network.model.NetworkResult.NetworkError
import app.garvedex.network.model.NetworkResult.Success
import app.garvedex.network.util.sharedJson

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import java.util.concurrent.CancellationException

import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException

object RequestExecutor {
    /**
     * When null, failures are still returned but never reported.
     */
    var tracker: ErrorTrackerImpl? = null

    /**
     * Executes the specified [request] and maps the response.
     *
     * This function performs a network request, checks the response status code,
     * and maps the response using the [mapToModel] function.
     *
     * If the response status code is not 200 (OK) or 201 (Created), it attempts to
     * parse the response body as an [ErrorResponse] and returns a
     * [NetworkResult.NetworkError] with the parsed error response.
     *
     * If an exception occurs during the request or response processing, it reports the
     * error to the tracker and returns a [NetworkResult.NetworkError].
     *
     * @param endpoint The URL of the request, for error logging.
     * @param body Optional string representation of the request arguments for error logging.
     * @param request The lambda function representing the network request.
     * @param mapToModel The function to map the response.
     *
     * @return A [NetworkResult.Success] containing the mapped data if the request was successful,
     *         [NetworkResult.NetworkError] with the parsed error response if the response status
     *         code is not 200 or 201, or [NetworkResult.NetworkError] if an exception occurs.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> doRequest(
        endpoint: String,
        body: String? = null,
        request: suspend () -> HttpResponse,
        mapToModel: suspend (response: HttpResponse) -> T
    ): NetworkResult<T> {
        val url = endpoint
        val arguments = body
        val response: HttpResponse = try {
            request()
        } catch (exception: Exception) {
            // Request failures never throw out of doRequest. They return NetworkError with no
            // status code.
            return primaryFailure(exception, arguments, url)
        }
        // 204 is checked first so the mapper never runs on an empty body.
        if (response.status == HttpStatusCode.NoContent) {
            return Success(EmptyData as T)
        }
        return when (response.status) {
            // Only 200 and 201 reach the mapper. Any other status, including other 2xx codes,
            // takes the error branch.
            HttpStatusCode.OK,
            HttpStatusCode.Created -> {
                try {
                    val data: T = mapToModel(response)
                    Success(data)
                } catch (exception: Exception) {
                    val wrapper = FailedToMapException(url, arguments.orEmpty(), exception)
                    tracker?.trackNonFatalException(wrapper)
                    // Keeps the status code, so a mapping failure on 200 or 201 differs from a
                    // transport failure, whose code is null.
                    NetworkError(exception, null, response.status.value)
                }
            }

            else -> {
                try {
                    val body: String = response.bodyAsText()
                    // An empty body gives an error without an ErrorResponse. A body that is not a
                    // valid ErrorResponse is caught below and tracked.
                    if (body.isNotEmpty()) {
                        val deserialized: ErrorResponse = sharedJson.decodeFromString(body)
                        NetworkError(cause = null, errorResponse = deserialized, response.status.value)
                    } else {
                        NetworkError(cause = null, errorResponse = null, response.status.value)
                    }
                } catch (exception: Exception) {
                    val wrapper = FailedToQueryException(url, arguments.orEmpty(), exception, NetworkExceptionType.ERROR_MAPPING)
                    tracker?.trackNonFatalException(wrapper)
                    NetworkError(exception, null, response.status.value)
                }
            }
        }
    }

    private fun primaryFailure(
        exception: Throwable,
        arguments: String?,
        url: String
    ): NetworkError {
        val allowlisted = exception::class in ANDROID_NETWORK_EXCEPTIONS
        // && binds tighter than ||, so either pair matches. The substring checks are
        // case-sensitive.
        val isAbort = exception is SSLException &&
                exception.message?.contains("Software caused connection abort") == true ||
                exception is SSLHandshakeException &&
                exception.message?.contains("connection closed") == true

        // Expected network drops, aborts and cancellations go untracked, but every case still
        // returns NetworkError.
        if (!allowlisted && !isAbort && exception !is CancellationException) {
            val wrapper = FailedToQueryException(url, arguments.orEmpty(), exception, NetworkExceptionType.PRIMARY_QUERY)
            tracker?.trackNonFatalException(wrapper)
        }
        return NetworkError(exception, null, null)
    }
}
