/*
 * Checks that FallbackRepository, built over a real OkHttp client and the shared test backend,
 * gets an attestation from the backend before each fallback call. It also checks that a refused
 * attestation fails the call before the call is made. Both tests run through whileMainLooperRuns,
 * so the main looper can answer the integrity provider's Task listeners while the calls wait on an
 * IO thread. The backend is one per JVM, so each test reads its token count first and asserts on
 * the difference.
 */
package app.garvedex.network.repository

import android.app.Application
import app.garvedex.core.data.fallback.FallbackCustomerInfo
import app.garvedex.core.model.PlatformType
import app.garvedex.core.utils.DebugInfoProvider
import app.garvedex.core.utils.httpClientConfig
import app.garvedex.core.utils.impl.DeviceIdProvider
import app.garvedex.core.utils.integrity.IPlayIntegrityProvider
import app.garvedex.core.utils.integrity.PlayIntegrityProviderImpl
import app.garvedex.flow.AppPropertiesProvider
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lighthousegames.logging.KmLogging
import org.lighthousegames.logging.LogLevel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// A plain Application: the classes under test are built here, without the app's own start.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class FallbackRepositoryTest {
    /**
     * Runs on every test instance, before the repository or any logger is built.
     */
    init {
        // GarvedexApp.onCreate sets the level before any logger is made.
        KmLogging.setLogLevel(LogLevel.Off)
    }

    private val backend = TestBackend.server

    private fun repository(
        integrityProvider: IPlayIntegrityProvider = PlayIntegrityProviderImpl(RuntimeEnvironment.getApplication())
    ) = FallbackRepository(
        HttpClient(OkHttp, httpClientConfig),
        integrityProvider,
        DeviceIdProvider(RuntimeEnvironment.getApplication()),
        AppPropertiesProvider(),
        DebugInfoProvider(),
        PlatformType.MOBILE,
    )

    @Test
    fun eachCallAttestsFirst() = whileMainLooperRuns {
        val repository = repository()
        // Other tests may already have attested against the same server, so only the growth from
        // this point counts.
        val tokensBefore = backend.attestTokens.size

        repository.fetchVpnListFallback().getOrThrow()
        val customer = repository.fetchCustomerInfoFallback("customer-without-purchase").getOrThrow()
        // One key exists on the backend and one does not.
        val config = repository.fetchRemoteConfigFallback(listOf("garvedex_android_timer_on", "garvedex_android_no_such_key")).getOrThrow()

        // Three calls, one recorded token each: a count of n before the calls must be n + 3 after
        // them.
        assertEquals(tokensBefore + 3, backend.attestTokens.size)
        assertEquals(FallbackCustomerInfo(hasPremium = false, expirationDateMillis = null), customer)
        // The unknown key is left out of values rather than mapped to null.
        assertEquals(mapOf("garvedex_android_timer_on" to JsonPrimitive("true")), config.values)
    }

    @Test
    fun aRefusedAttestFailsTheCallBeforeItIsMade() = whileMainLooperRuns {
        // The provider returns a string that is not a verdict, so the backend answers the
        // attestation with 400.
        val notAVerdict = object : IPlayIntegrityProvider {
            override suspend fun requestIntegrityToken() = "not-a-verdict"
        }
        val tokensBefore = backend.attestTokens.size

        val result = repository(notAVerdict).fetchVpnListFallback()

        assertTrue(result.exceptionOrNull()?.message.orEmpty().contains("Attestation failed: httpCode=400"))
        // The count is unchanged because the refused token is not recorded and the fallback
        // request is never sent.
        assertEquals(tokensBefore, backend.attestTokens.size)
    }
}
