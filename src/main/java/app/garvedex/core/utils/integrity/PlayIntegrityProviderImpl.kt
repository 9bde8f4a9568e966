/*
 * Gets a Play Integrity token as a string, suspending until the Play services task finishes. One
 * token provider is prepared, stored in a volatile field and reused. requestIntegrityToken asks
 * that provider for a token; on error code -19 it prepares a new provider under the mutex and
 * retries once. Task callbacks are bridged to coroutines, so failures surface as thrown
 * exceptions.
 */
package app.garvedex.core.utils.integrity

import android.content.Context
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.StandardIntegrityException
import com.google.android.play.core.integrity.StandardIntegrityManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.lighthousegames.logging.logging

class PlayIntegrityProviderImpl(context: Context) : IPlayIntegrityProvider {
    private val logger = logging()
    /**
     * Created on first use, so the manager is built only when a provider must be prepared.
     */
    private val standardIntegrityManager by lazy {
        IntegrityManagerFactory.createStandard(context)
    }
    /**
     * Serializes provider preparation, so concurrent callers that find the cache empty share one
     * prepare call.
     */
    private val providerMutex = Mutex()

    @Volatile
    private var tokenProvider: StandardIntegrityManager.StandardIntegrityTokenProvider? = null

    override suspend fun requestIntegrityToken(): String {
        val provider = getOrPrepareProvider(useCache = true)

        return try {
            requestToken(provider)
        } catch (e: StandardIntegrityException) {
            // -19: the cached token provider is no longer valid
            if (e.errorCode == -19) {
                logger.error(e) { "Token provider expired, refreshing..." }
                // Skips the cache so the expired provider is replaced. If this retry also fails,
                // the exception reaches the caller with no further retry.
                val freshProvider = getOrPrepareProvider(useCache = false)
                requestToken(freshProvider)
            } else {
                logger.error(e) { "StandardIntegrityException" }
                throw e
            }
        }
    }

    /**
     * Double-checked lookup: the unlocked read returns quickly once a provider exists. The read
     * inside the lock picks up a provider stored by a caller that held the lock first. With
     * useCache false it always prepares and overwrites the field.
     */
    private suspend fun getOrPrepareProvider(
            useCache: Boolean
    ): StandardIntegrityManager.StandardIntegrityTokenProvider {
        if (useCache) {
            tokenProvider?.let { return it }
        }
        return providerMutex.withLock {
            if (useCache) {
                tokenProvider?.let {
                    return@withLock it
                }
            }
            // The field is set only after a successful prepare; a failure throws out of withLock
            // and leaves the previous value in place.
            prepareProvider().also { tokenProvider = it }
        }
    }

    private suspend fun prepareProvider():
            StandardIntegrityManager.StandardIntegrityTokenProvider =
            suspendCancellableCoroutine { cont ->
                val request =
                        StandardIntegrityManager.PrepareIntegrityTokenRequest.builder()
                                .setCloudProjectNumber(148543139688L)
                                .build()

                standardIntegrityManager
                        .prepareIntegrityToken(request)
                        .addOnSuccessListener { provider -> cont.resume(provider) }
                        .addOnFailureListener { e ->
                            logger.error(e) { "prepareIntegrityToken failed" }
                            cont.resumeWithException(e)
                        }
            }

    /**
     * Every call sends the same constant request hash.
     */
    private suspend fun requestToken(
            provider: StandardIntegrityManager.StandardIntegrityTokenProvider
    ): String =
            suspendCancellableCoroutine { cont ->
                val request =
                        StandardIntegrityManager.StandardIntegrityTokenRequest.builder()
                                .setRequestHash("fallback-attest")
                                .build()

                provider
                        .request(request)
                        .addOnSuccessListener { response -> cont.resume(response.token()) }
                        .addOnFailureListener { e ->
                            logger.error(e) { "requestToken failed" }
                            cont.resumeWithException(e)
                        }
            }
}
