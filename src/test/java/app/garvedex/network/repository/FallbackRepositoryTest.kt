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
import io.ktor.serialization.JsonConvertException
import kotlinx.serialization.json.JsonObject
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
    fun eachCallAttestsFirstAndGetsTheStandInsData() = whileMainLooperRuns {
        val repository = repository()
        val tokensBefore = backend.attestTokens.size

        val servers = repository.fetchVpnListFallback().getOrThrow()
        val customer = repository.fetchCustomerInfoFallback("customer-without-purchase").getOrThrow()
        val config = repository.fetchRemoteConfigFallback(listOf("garvedex_android_timer_on", "garvedex_android_no_such_key")).getOrThrow()

        assertEquals(tokensBefore + 3, backend.attestTokens.size)
        val premium = servers.single { it.keyId == "us-1" }
        assertEquals("us1.vpn.example" to true, premium.host to premium.isPremium)
        assertEquals(3, servers.size)
        assertEquals(FallbackCustomerInfo(hasPremium = false, expirationDateMillis = null), customer)
        assertEquals(mapOf("garvedex_android_timer_on" to JsonPrimitive("true")), config.values)
    }

    @Test
    fun anEntitlementSetByTheTestMakesThePremium() = whileMainLooperRuns {
        backend.entitlements["customer-paid"] = listOf(
            JsonObject(mapOf("entitlement_id" to JsonPrimitive("premium"), "expires_at" to JsonPrimitive(1_900_000_000_000L)))
        )

        val customer = repository().fetchCustomerInfoFallback("customer-paid").getOrThrow()

        assertEquals(FallbackCustomerInfo(hasPremium = true, expirationDateMillis = 1_900_000_000_000L), customer)
    }

    @Test
    fun aRefusedAttestFailsTheCallBeforeItIsMade() = whileMainLooperRuns {
        val notAVerdict = object : IPlayIntegrityProvider {
            override suspend fun requestIntegrityToken() = "not-a-verdict"
        }
        val tokensBefore = backend.attestTokens.size

        val result = repository(notAVerdict).fetchVpnListFallback()

        assertTrue(result.exceptionOrNull()?.message.orEmpty().contains("Attestation failed: httpCode=400"))
        assertEquals(tokensBefore, backend.attestTokens.size)
    }

    @Test
    fun aServerTheModelCannotReadFailsTheList() = whileMainLooperRuns {
        backend.servers["broken"] = JsonObject(mapOf("ID" to JsonPrimitive(9)))
        try {
            val result = repository().fetchVpnListFallback()

            assertTrue(result.exceptionOrNull() is JsonConvertException)
        } finally {
            backend.servers.remove("broken")
        }
    }
}
