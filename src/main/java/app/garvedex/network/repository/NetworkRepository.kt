/*
 * Wraps one HTTP client in suspend calls to the VPN backend. Each call builds its endpoint, then
 * hands RequestExecutor.doRequest four things: the endpoint, the body string or null, a lambda
 * that sends the request, and a lambda that turns the response into a model; the call returns the
 * NetworkResult that doRequest yields. Timer calls fetch an App Check token inside the request
 * lambda, while user, config, invoice and plan calls send the current bearer token from
 * tokenProvider. The settings and server-time calls send neither header. The class keeps no
 * mutable state of its own, so its methods can be called in any order.
 */
package app.garvedex.network.repository

import app.garvedex.core.utils.DebugInfoProvider
import app.garvedex.core.utils.impl.TokenProviderImpl
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.network.RequestExecutor
import app.garvedex.network.model.CreateInvoiceResponse
import app.garvedex.network.model.EmptyData
import app.garvedex.network.model.GetConfigResponse
import app.garvedex.network.model.GetOrCreateUserRequest
import app.garvedex.network.model.GetOrCreateUserResponse
import app.garvedex.network.model.NetworkResult
import app.garvedex.network.model.PlanResponse
import app.garvedex.network.model.SettingsResponse
import app.garvedex.network.util.sharedJson

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.accept
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The constructor is internal, so instances can only be built from inside this module.
 */
class NetworkRepository internal constructor(
    private val client: HttpClient,
    private val tokenProvider: TokenProviderImpl,
    private val appPropertiesProvider: AppPropertiesProvider,
    debugInfoProvider: DebugInfoProvider
) {

    suspend fun setVpnTimerJson(deviceHwid: String, json: String): NetworkResult<EmptyData> {
        val endpoint = "https://web.vpnapp.example/api/timers/v2/$deviceHwid"
        // The App Check token is fetched inside the request lambda, so a new token is requested
        // whenever doRequest runs that lambda rather than once per method call.
        return RequestExecutor.doRequest(
            endpoint = endpoint,
            body = json,
            request = {
                val postHeader = tokenProvider.getAppCheckToken()
                client.post(endpoint) {
                    contentType(ContentType.Application.Json)
                    header(HttpHeaders.Accept, "*/*")
                    header("X-Firebase-AppCheck", postHeader)
                    timeout {
                        // A null or non-negative timeout is kept as it is, and only a negative one
                        // is replaced: null becomes 0 in the check, 0 < 0 is false, so null stays;
                        // -1 becomes 30000 ms.
                        requestTimeoutMillis = if ((requestTimeoutMillis ?: 0L) < 0L) 30000L else requestTimeoutMillis
                    }
                    // The caller's JSON string is sent unchanged, and the response body is never
                    // read because mapToModel always yields EmptyData.
                    setBody(json)
                }
            },
            mapToModel = { EmptyData }
        )
    }

    suspend fun getOrCreateUser(request: GetOrCreateUserRequest): NetworkResult<GetOrCreateUserResponse> {
        // The request is encoded once, so the string given to doRequest as the body is exactly the
        // one sent.
        val requestJson = sharedJson.encodeToString(GetOrCreateUserRequest.serializer(), request)
        val endpoint = "https://web.vpnapp.example/api/users/get-or-create"
        return RequestExecutor.doRequest(
            endpoint = endpoint,
            body = requestJson,
            request = {
                client.post(endpoint) {
                    contentType(ContentType.Application.Json)
                    accept(ContentType.Application.Json)
                    // The bearer token is read when the lambda runs, not when the method is
                    // entered, so it picks up whatever value tokenProvider holds at send time.
                    header(HttpHeaders.Authorization, "Bearer ${tokenProvider.token.value}")
                    setBody(requestJson)
                }
            },
            mapToModel = { response ->
                response.body<GetOrCreateUserResponse>()
            }
        )
    }

    suspend fun getVpnTimerJson(deviceHwid: String): NetworkResult<String> {
        val endpoint = "https://web.vpnapp.example/api/timers/v2/${deviceHwid}"

        // The response is returned as a raw String, so parsing the timer JSON is left to the
        // caller.
        return RequestExecutor.doRequest(
            endpoint = endpoint,
            body = null,
            request = {
                val timerJsonToken = tokenProvider.getAppCheckToken()
                client.get(endpoint) {
                    contentType(ContentType.Application.Json)
                    accept(ContentType.Application.Json)
                    header("X-Firebase-AppCheck", timerJsonToken)
                    timeout {
                        // Same rule as the timer upload but with a 60000 ms replacement: only a
                        // negative timeout changes, and null or a positive value stays.
                        requestTimeoutMillis =
                            if ((requestTimeoutMillis ?: 0L) < 0L) 60000L else requestTimeoutMillis
                    }
                }
            },
            mapToModel = { response -> response.body<String>() })
    }

    suspend fun proxyGetConfigByHost(hostname: String): NetworkResult<GetConfigResponse> {
        // The path is relative, so the host it reaches depends on how the injected client resolves
        // relative URLs.
        val endpoint = "/get-config"
        // Building a JsonObject rather than formatting a string escapes quotes in the hostname,
        // producing a body of the form {"hostname":"..."}.
        val requestJson = JsonObject(mapOf("hostname" to JsonPrimitive(hostname))).toString()
        return RequestExecutor.doRequest(
            endpoint = endpoint,
            body = requestJson,
            request = {
                client.post(endpoint) {
                    contentType(ContentType.Application.Json)
                    accept(ContentType.Application.Json)
                    header(HttpHeaders.Authorization, "Bearer ${tokenProvider.token.value}")
                    timeout {
                        requestTimeoutMillis =
                            if ((requestTimeoutMillis ?: 0L) < 0L) 60000L else requestTimeoutMillis
                    }
                    setBody(requestJson)
                }
            },
            mapToModel = { response ->
                response.body<GetConfigResponse>()
            }
        )
    }

    suspend fun getSettingsByKey(key: String): NetworkResult<SettingsResponse> {
        // This request carries no auth header, and the key goes straight into the path.
        val endpoint = "https://web.vpnapp.example/api/settings/${key}"
        return RequestExecutor.doRequest(
            endpoint = endpoint,
            body = null,
            request = {
                client.get(endpoint) {
                    contentType(ContentType.Application.Json)
                    header(HttpHeaders.Accept, "*/*")
                    timeout {
                        requestTimeoutMillis =
                            if ((requestTimeoutMillis ?: 0L) < 0L) 60000L else requestTimeoutMillis
                    }

                }
            },
            mapToModel = { response ->
                response.body<SettingsResponse>()
            }
        )
    }

    suspend fun getServerTime(): NetworkResult<String> {
        val endpoint = "https://web.vpnapp.example/api/timers/server-time"
        return RequestExecutor.doRequest(
            endpoint = endpoint,
            body = null,
            request = {
                client.get(endpoint) {
                    // An identity encoding asks the server not to compress the body, which is then
                    // read whole as a String.
                    header(HttpHeaders.AcceptEncoding, "identity")
                    timeout {
                        requestTimeoutMillis =
                            if ((requestTimeoutMillis ?: 0L) < 0L) 60000L else requestTimeoutMillis
                    }
                }
            },
            mapToModel = { response -> response.body<String>() }
        )
    }

    /**
     * requestBody is sent as is, so the caller must supply valid JSON.
     */
    suspend fun createInvoice(
        url: String, requestBody: String
    ): NetworkResult<CreateInvoiceResponse> {
        // The caller's url serves both as the endpoint reported to doRequest and as the request
        // target.
        return RequestExecutor.doRequest(
            endpoint = url,
            body = requestBody,
            request = {
                client.post(url) {
                    contentType(ContentType.Application.Json)
                    accept(ContentType.Application.Json)
                    header(HttpHeaders.Authorization, "Bearer ${tokenProvider.token.value}")
                    setBody(requestBody)
                }
            },
            mapToModel = { response ->
                response.body<CreateInvoiceResponse>()
            }
        )
    }

    /**
     * The response is decoded into the same model that getOrCreateUser returns, so both calls
     * share one user shape.
     */
    suspend fun getUserInfo(uuid: String): NetworkResult<GetOrCreateUserResponse> {
        val endpoint = "https://web.vpnapp.example/api/users/$uuid"
        return RequestExecutor.doRequest(
            endpoint = endpoint,
            body = null,
            request = {
                 client.get(endpoint) {
                    contentType(ContentType.Application.Json)
                    accept(ContentType.Application.Json)
                    header(HttpHeaders.Authorization, "Bearer ${tokenProvider.token.value}")
                }
            },
            mapToModel = { response ->
                response.body<GetOrCreateUserResponse>()
            }
        )
    }

    /**
     * The body is decoded as a JSON array of plans, so a single object in place of an array fails
     * during mapping.
     */
    suspend fun getProducts(): NetworkResult<List<PlanResponse>> {
        val endpoint = "https://web.vpnapp.example/api/plans"
        return RequestExecutor.doRequest(
            endpoint = endpoint,
            body = null,
            request = {
                client.get(endpoint) {
                    contentType(ContentType.Application.Json)
                    accept(ContentType.Application.Json)
                    header(HttpHeaders.Authorization, "Bearer ${tokenProvider.token.value}")
                }
            },
            mapToModel = { response ->
                response.body<List<PlanResponse>>()
            }
        )
    }
}
