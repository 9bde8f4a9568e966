/*
 * Fetches a VPN server list, customer info and remote config from a backend, getting a bearer
 * token from attest before each request. attest exchanges a Play Integrity token and the device
 * hardware id for that backend token. The three fetch methods send the token in the Authorization
 * header. Every request goes through RequestExecutor.doRequest and returns a NetworkResult. A
 * success is mapped to the domain type; an error is thrown, caught and returned as Result.failure,
 * while coroutine cancellation is rethrown.
 */
package app.garvedex.network.repository

import app.garvedex.core.data.fallback.FallbackCustomerInfo
import app.garvedex.core.data.fallback.FallbackRemoteConfig
import app.garvedex.core.data.fallback.IFallbackRepository
import app.garvedex.core.model.PlatformType
import app.garvedex.core.model.Server
import app.garvedex.core.utils.DebugInfoProvider
import app.garvedex.core.utils.impl.DeviceIdProvider
import app.garvedex.core.utils.integrity.IPlayIntegrityProvider
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.network.RequestExecutor
import app.garvedex.network.model.AttestRequest
import app.garvedex.network.model.AttestResponse
import app.garvedex.network.model.FallbackRcCustomerResponse
import app.garvedex.network.model.FallbackRemoteConfigRequest
import app.garvedex.network.model.FallbackServerResponse
import app.garvedex.network.model.NetworkResult
import app.garvedex.network.util.sharedJson
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.accept
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.utils.io.InternalAPI
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import org.lighthousegames.logging.logging

/**
 * Holds no mutable state and caches no token, so each fetch makes its own attestation round trip
 * before its data request.
 */
@OptIn(InternalAPI::class)
class FallbackRepository(
    private val client: HttpClient,
    private val integrityProvider: IPlayIntegrityProvider,
    private val deviceIdProvider: DeviceIdProvider,
    private val appPropertiesProvider: AppPropertiesProvider,
    debugInfoProvider: DebugInfoProvider,
    private val platformType: PlatformType
) : IFallbackRepository {

    private val logger = logging(FallbackRepository::class.simpleName)
    /**
     * Base for every endpoint path below, so changing it moves attestation and all three fetches
     * together.
     */
    private val backendBaseHost: String = "https://web.client.example/api"

    /**
     * An attestation failure is thrown by getOrThrow and caught by the Throwable branch as
     * Result.failure, so no data request is sent without a token.
     */
    override suspend fun fetchVpnListFallback(): Result<List<Server>> = try {
        val token = attest().getOrThrow()

        // Because this when is used as an expression, it must cover every PlatformType value, and
        // a new enum value will not compile until it gets a mapping here.
        val platform = when (platformType) {
            PlatformType.MOBILE -> "android"
            PlatformType.TV -> "android-tv"
        }

        // The response is a JSON object keyed by server id, and each entry becomes a Server
        // carrying its key. For example, {"a": {...}} yields one Server built with id "a", and an
        // empty object yields an empty successful list.
        val url = "${backendBaseHost}/vpn-list/$platform"

        when (
            val result = RequestExecutor.doRequest(
                url,
                null,
                request = {
                    client.get(url) {
                        contentType(ContentType.Application.Json)
                        accept(ContentType.Application.Json)
                        header(HttpHeaders.Authorization, "Bearer $token")
                        // Socket, request and connect limits are each set to 30 seconds for this
                        // call only.
                        timeout {
                            socketTimeoutMillis = 30_000L
                            requestTimeoutMillis = 30_000L
                            connectTimeoutMillis = 30_000L
                        }
                    }
                },
                mapToModel = {
                    it.body<Map<String, FallbackServerResponse>>()
                }
            )
        ) {
            is NetworkResult.Success -> Result.success(result.value.map { (id, server) -> server.toServer(id) })
            is NetworkResult.NetworkError -> throw result.cause
                ?: Exception("Fallback VPN list request failed: httpCode=${result.httpCode}")
        }
    } catch (e: CancellationException) {
        // This is caught before Throwable so that cancellation reaches the caller instead of
        // becoming a failed Result.
        throw e
    } catch (e: Throwable) {
        // This covers an attestation failure, a NetworkError's own cause, or the built exception
        // whose message carries the HTTP code, such as httpCode=503 when the cause is null.
        Result.failure(e)
    }

    /**
     * The body decodes into FallbackRcCustomerResponse and is converted with
     * toFallbackCustomerInfo, and errors take the same throw-then-catch path as the VPN list.
     */
    override suspend fun fetchCustomerInfoFallback(customerId: String): Result<FallbackCustomerInfo> = try {
        val token = attest().getOrThrow()
        // customerId is placed into the path segment exactly as given.
        val url = "$backendBaseHost/rc/customers/$customerId"

        when (
            val result = RequestExecutor.doRequest(
                url,
                null,
                request = {
                    client.get(url) {
                        contentType(ContentType.Application.Json)
                        accept(ContentType.Application.Json)
                        header(HttpHeaders.Authorization, "Bearer $token")
                        timeout {
                            socketTimeoutMillis = 30_000L
                            requestTimeoutMillis = 30_000L
                            connectTimeoutMillis = 30_000L
                        }
                    }
                },
                mapToModel = {
                    it.body<FallbackRcCustomerResponse>()
                }
            )
        ) {
            is NetworkResult.Success -> Result.success(result.value.toFallbackCustomerInfo())
            is NetworkResult.NetworkError -> throw result.cause
                ?: Exception("Fallback RC customer request failed: httpCode=${result.httpCode}")
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }

    /**
     * Each key in the response maps to its raw JsonElement, which is wrapped unchanged in
     * FallbackRemoteConfig.
     */
    override suspend fun fetchRemoteConfigFallback(keys: List<String>): Result<FallbackRemoteConfig> = try {
        val token = attest().getOrThrow()
        val url = "$backendBaseHost/remote-config"
        // The same encoded string goes to doRequest and is sent as the POST body, so all requested
        // keys travel as one JSON object; the GET methods pass null there instead.
        val requestJson = sharedJson.encodeToString(FallbackRemoteConfigRequest.serializer(), FallbackRemoteConfigRequest(keys))

        when (
            val result = RequestExecutor.doRequest(
                url,
                requestJson,
                request = {
                    client.request {
                        method = HttpMethod.Post
                        url(url)
                        contentType(ContentType.Application.Json)
                        accept(ContentType.Application.Json)
                        header(HttpHeaders.Authorization, "Bearer $token")
                        timeout {
                            socketTimeoutMillis = 30_000L
                            requestTimeoutMillis = 30_000L
                            connectTimeoutMillis = 30_000L
                        }
                        body = requestJson
                        method = HttpMethod.Post
                    }
                },
                mapToModel = {
                    it.body<Map<String, JsonElement>>()
                }
            )
        ) {
            is NetworkResult.Success -> Result.success(FallbackRemoteConfig(result.value))
            is NetworkResult.NetworkError -> throw result.cause
                ?: Exception("Fallback remote config request failed: httpCode=${result.httpCode}")
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }

    /**
     * The whole sequence runs on Dispatchers.IO: the integrity token request, the hwid lookup, and
     * then the attest POST.
     */
    suspend fun attest(): Result<String> = withContext(Dispatchers.IO) {
        // Cancellation is rethrown; any other failure is returned as a failed Result
        try {
            logger.info { "[attest] Requesting integrity token..." }
            // If this throws, the POST is skipped entirely.
            val integrityToken = integrityProvider.requestIntegrityToken()
            logger.info { "[attest] Integrity token received, sending attest request..." }
            val currentHwid = deviceIdProvider.getHwid()
            val url = "${backendBaseHost}/attest/android"

            val requestBody = AttestRequest(
                integrityToken = integrityToken,
                deviceId = currentHwid,
                packageName = "app.client.example"
            )
            // On success only the token field of AttestResponse is returned, and the fetch methods
            // send it after "Bearer ".
            val requestJson = sharedJson.encodeToString(AttestRequest.serializer(), requestBody)

            when (
                val result = RequestExecutor.doRequest(
                    url,
                    requestJson,
                    request = {
                        client.request {
                            // This request has no Authorization header, because it is the call
                            // that produces the bearer token.
                            method = HttpMethod.Post
                            url(url)
                            contentType(ContentType.Application.Json)
                            accept(ContentType.Application.Json)
                            timeout {
                                socketTimeoutMillis = 30_000L
                                requestTimeoutMillis = 30_000L
                                connectTimeoutMillis = 30_000L
                            }
                            body = requestJson
                            method = HttpMethod.Post
                        }
                    },
                    mapToModel = {
                        it.body<AttestResponse>()
                    }
                )
            ) {
                is NetworkResult.Success -> Result.success(result.value.token)
                is NetworkResult.NetworkError -> throw result.cause
                    ?: Exception("Attestation failed: httpCode=${result.httpCode}")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
