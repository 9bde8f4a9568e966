/*
 * Exercises remote config, remote settings, server time and the server list by constructing each
 * provider directly on a plain Application. They all share one OkHttp-backed Ktor client whose
 * interceptor can fail every host lookup or replace the server-time body with text that is not a
 * number. Each test flips these volatile switches, starts a provider, and polls its state with
 * awaitUntil, which by default idles the main looper between checks. Private state and retry
 * counters of some providers are read or preset through reflection. The Realm database is created
 * lazily, once per process, and shared by every server repository.
 */
package app.garvedex.core.shared.flow.impl

import android.app.Application
import android.os.Looper
import app.garvedex.core.data.server.IServerRepository
import app.garvedex.core.model.LavaPrices
import app.garvedex.core.model.PaymentMethod
import app.garvedex.core.model.PlatformType
import app.garvedex.core.shared.db.DbUrlProvider
import app.garvedex.core.shared.db.RealmDatabase
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.shared.flow.IRemoteSettingsProvider
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.DebugInfoProvider
import app.garvedex.core.utils.ILocalNtpProvider
import app.garvedex.core.utils.httpClientConfig
import app.garvedex.core.utils.impl.DeviceIdProvider
import app.garvedex.core.utils.impl.FirebaseAuthSessionProvider
import app.garvedex.core.utils.impl.TokenProviderImpl
import app.garvedex.core.utils.integrity.IPlayIntegrityProvider
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.network.repository.FallbackRepository
import app.garvedex.network.repository.NetworkRepository
import app.garvedex.network.repository.TestBackend
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.auth
import com.plusmobileapps.konnectivity.Konnectivity
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lighthousegames.logging.KmLogging
import org.lighthousegames.logging.LogLevel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInJwt

/**
 * The four providers the app starts (remote config, remote settings, server time, servers), each
 * on the backend stand-in or with the network cut by a client whose every lookup fails.
 */
// A plain Application: the classes under test are built here, without the app's own start.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class StartupProvidersTest {
    /**
     * Init blocks and property initializers run in declaration order, so logging is switched off
     * before the client and the repositories below are built.
     */
    init {
        KmLogging.setLogLevel(LogLevel.Off)
    }

    private val context = RuntimeEnvironment.getApplication()
    private val backend = TestBackend.server
    private val tracker = ErrorTrackerImpl()

    /**
     * Written by the test thread and read by the interceptor on OkHttp's threads, so it is marked
     * volatile.
     */
    @Volatile
    private var offline = false

    /** While set, the server time comes back as a body that is not a number. */
    @Volatile
    private var unreadableTime = false

    /** The app's client; while [offline], every host lookup fails as with no network. */
    private val client = HttpClient(OkHttp) {
        httpClientConfig()
        engine {
            // When offline, the interceptor throws before the request is sent, the same exception
            // a failed DNS lookup gives.
            addInterceptor { chain ->
                if (offline) throw UnknownHostException(chain.request().url.host)
                val response = chain.proceed(chain.request())
                // For any path ending in /server-time, the real response is closed and replaced by
                // one whose body is the four bytes soon; the server's Content-Length header is
                // removed because it no longer matches the new body.
                if (unreadableTime && chain.request().url.encodedPath.endsWith("/server-time")) {
                    response.close().let { response.newBuilder().removeHeader("Content-Length").body("soon".toResponseBody()).build() }
                } else response
            }
        }
    }
    /**
     * Remote settings and server time go through this repository, and so through the client above.
     */
    private val networkRepository = NetworkRepository(client, TokenProviderImpl(tracker), AppPropertiesProvider(), DebugInfoProvider())
    /**
     * A connectivity source that always reports connected, wrapped in dagger.Lazy because the
     * constructors take it that way.
     */
    private val connected = dagger.Lazy<Konnectivity> {
        object : Konnectivity {
            override val isConnectedState = MutableStateFlow(true)
        }
    }

    init {
        // Initializing the default FirebaseApp a second time throws, so it is done only when no
        // app exists yet.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
    }

    /**
     * The client can be swapped so that the server test can hand a failing one to its second
     * repository.
     */
    private fun fallbackRepository(httpClient: HttpClient = client) = FallbackRepository(
        httpClient,
        // A verdict as the Play Integrity stand-in signs it, given at once: the stand-in answers on
        // the main looper, which the database test below keeps still.
        object : IPlayIntegrityProvider {
            override suspend fun requestIntegrityToken() = StandInJwt.sign("play-integrity", context.packageName)
        },
        DeviceIdProvider(context),
        AppPropertiesProvider(),
        DebugInfoProvider(),
        PlatformType.MOBILE,
    )

    /** Waits for [done], running the main looper's posted work between looks unless told not to. */
    private fun awaitUntil(timeoutMs: Long = 5000, runMainLooper: Boolean = true, done: () -> Boolean) {
        // Time is checked only while done() is still false, so a condition already met passes even
        // after the deadline; a timeout throws IllegalStateException with the message timed out.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // With runMainLooper false, posted main-thread work stays queued, which the server
            // fallback test relies on.
            if (runMainLooper) shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Opens a private field of RemoteSettingsProvider by name; a wrong name throws
     * NoSuchFieldException.
     */
    private fun RemoteSettingsProvider.field(name: String) =
        RemoteSettingsProvider::class.java.getDeclaredField(name).apply { isAccessible = true }

    /**
     * Reads the provider's private state flow, because the test needs its ERROR and READY values.
     */
    @Suppress("UNCHECKED_CAST")
    private val RemoteSettingsProvider.currentState
        get() = (field("state").get(this) as MutableStateFlow<IRemoteSettingsProvider.State>).value

    @Test
    fun remoteConfigFallsBackToTheBackendWhenFirebaseCannotFetch() = runBlocking {
        // Mode 0 is MODE_PRIVATE; the same preferences file is read back below for deviceUserId.
        val prefs = AppPreferencesStore(context.getSharedPreferences("Garvedex", 0))
        val provider = AndroidRemoteConfigProvider(
            AppPropertiesProvider(), prefs, context, connected, tracker, dagger.Lazy { fallbackRepository() },
        )

        // preInitialize comes before initialize, matching the order the assertions here depend on.
        provider.preInitialize()
        provider.initialize()
        // Up to 20 s is allowed, since the Firebase fetch must fail before the backend is asked.
        awaitUntil(20_000) { provider.state.value == IRemoteConfigProvider.State.READY }

        val tokens = provider.tokens.value!!
        assertEquals(LavaPrices(usd = "4.99", rub = "299"), tokens.lavaPrices)
        assertEquals(true to 30, tokens.isVpnTimerEnabled to tokens.vpnTimerMinutes)
        // The backend supplies no RevenueCat token, and the provider keeps it as an empty string.
        assertEquals("", tokens.revenueCatToken)
        assertEquals(true, provider.observeBool(RemoteConfigFlag.EnableVpnTimerKey).first())
        // The stored device user id must be a lowercase UUID in its 8-4-4-4-12 form.
        assertTrue(prefs.deviceUserId!!.matches(Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")))
    }

    @Test
    fun remoteSettingsTakeTheBackendsProviderRetryAFailedCallAndRejectAnUnknownOne() {
        val key = "preferred-payment-provider"
        // The finally block puts lava back, so the later tests see the backend's usual setting.
        try {
            // With the key gone, the first call fails and the provider goes to ERROR.
            backend.settings.remove(key)
            val retried = RemoteSettingsProvider(networkRepository, connected, tracker)
            retried.preInitialize()
            awaitUntil { retried.currentState == IRemoteSettingsProvider.State.ERROR }
            // No further call is made by the test: the provider retries on its own and picks up
            // the new value.
            backend.settings[key] = "yookassa"
            awaitUntil { retried.currentState == IRemoteSettingsProvider.State.READY }
            assertEquals(PaymentMethod.YOOKASSA, retried.settings.value?.paymentMethod)

            // card names no PaymentMethod, so the call is rejected: the state ends at ERROR and
            // settings stay null.
            backend.settings[key] = "card"
            val unknown = RemoteSettingsProvider(networkRepository, connected, tracker)
            unknown.initialize()
            awaitUntil { unknown.currentState == IRemoteSettingsProvider.State.ERROR }
            assertNull(unknown.settings.value)
        } finally {
            backend.settings[key] = "lava"
        }
    }

    @Test
    fun remoteSettingsDefaultToLavaAfterTheLastRetry() {
        // Every request now fails, so the one call left is bound to fail.
        offline = true
        val provider = RemoteSettingsProvider(networkRepository, connected, tracker)
        // As after the first call and seven retries failed.
        provider.field("initRetryCount").setInt(provider, 7)

        // With the counter already at seven, this failure is the last attempt, and the provider
        // settles on READY with LAVA.
        provider.initialize()
        awaitUntil { provider.currentState == IRemoteSettingsProvider.State.READY }

        assertEquals(PaymentMethod.LAVA, provider.settings.value?.paymentMethod)
    }

    @OptIn(ExperimentalTime::class)
    @Test
    fun serverTimeComesFromTheBackendAfterARetryAndGivesTheLocalTimeInTheSetZone() {
        // Offline at first, so the first call fails and the provider reports ERROR.
        offline = true
        val provider = LocalNtpProviderImpl(networkRepository, connected, tracker)
        provider.preInitialize()
        awaitUntil { provider.state.value == ILocalNtpProvider.State.ERROR }
        // Back online, the answer is first not a number: that counts as a failure and is retried.
        unreadableTime = true
        offline = false
        // Waits until the retry counter reaches 2 with the state back at ERROR, so the non-numeric
        // body has been rejected as a failure.
        awaitUntil(10_000) { provider.initRetryCount == 2 && provider.state.value == ILocalNtpProvider.State.ERROR }
        unreadableTime = false
        // Once the body is readable again, a further retry reaches READY.
        awaitUntil { provider.state.value == ILocalNtpProvider.State.READY }

        // On reaching READY, the provider is published as the shared INSTANCE.
        assertTrue(ILocalNtpProvider.INSTANCE === provider)
        assertTrue(abs(provider.initialServerUtc - System.currentTimeMillis()) < 5000)
        val tokyo = TimeZone.of("Asia/Tokyo")
        provider.setTimeZoneForLocalDate(tokyo)
        // getLocalDateTimeNow gives the wall-clock time in the zone set just before; turning it
        // back into an instant with that same zone must land within 5 s of the device clock.
        assertTrue(abs(provider.getLocalDateTimeNow().toInstant(tokyo).toEpochMilliseconds() - System.currentTimeMillis()) < 5000)
    }

    @Test
    fun serverTimeFallsBackToTheDeviceClockAfterTheLastRetry() {
        offline = true
        val provider = LocalNtpProviderImpl(networkRepository, connected, tracker)
        // The counter is public here, so no reflection is needed.
        provider.initRetryCount = 7

        provider.initialize()
        awaitUntil { provider.state.value == ILocalNtpProvider.State.READY }

        // With every call failing, the initial UTC is taken from the device clock, so it is within
        // 5 s of now.
        assertTrue(abs(provider.initialServerUtc - System.currentTimeMillis()) < 5000)
    }

    /**
     * Every repository built here shares the one process-wide Realm database; only the fallback's
     * client and the connectivity source vary.
     */
    private fun serverRepository(httpClient: HttpClient = client, connectivity: dagger.Lazy<Konnectivity> = connected) = ServerRepository(
        realmDatabase, tracker, connectivity, dagger.Lazy { fallbackRepository(httpClient) }, FirebaseAuthSessionProvider(),
    )

    @Test
    fun serversComeFromTheDatabaseSortedByIdOnceSignedIn() {
        // The sign-in task is not awaited; awaitUntil below gives it time to finish.
        Firebase.auth.signInAnonymously()
        val repository = serverRepository()
        val obtained = AtomicBoolean()
        // The callback sets the flag once a list has been delivered, which the wait below also
        // requires.
        repository.setCallbackLambda { obtained.set(true) }

        repository.preInitialize()
        awaitUntil { repository.state.value == IServerRepository.State.READY && obtained.get() }

        // Ids come back in ascending order, whatever order the database holds them in.
        assertEquals(listOf(1, 2, 3), repository.availableServers.value.map { it.id })
    }

    @Test
    fun serversComeFromTheFallbackAfterSevenSilentSecondsSortedByIdElseTheErrorLambdaRuns() {
        // A server only the backend has, with the lowest id, so the list shows its source and order.
        backend.servers["fi-1"] = buildJsonObject {
            put("ID", 0)
            put("Address", "fi1.vpn.example")
            listOf("Name_Ru", "Name_En", "Location_Ru", "Location_En").forEach { put(it, "Finland") }
        }
        // The extra backend server is removed in finally, so the other server test sees only ids 1
        // to 3.
        try {
            Firebase.auth.signInAnonymously()
            // The network dropped once before this load: only the reload on reconnect is silent.
            val network = MutableStateFlow(false)
            // This repository sees the network as down until the flow is set to true below.
            val withFallback = serverRepository(connectivity = dagger.Lazy {
                object : Konnectivity {
                    override val isConnectedState = network
                }
            })
            withFallback.preInitialize()
            // shouldHaveSilentUpdate is private, so it is read through reflection.
            val silent = ServerRepository::class.java.getDeclaredField("shouldHaveSilentUpdate").apply { isAccessible = true }
            // The looper stays still while waiting, so only the drop in the network sets the flag.
            awaitUntil(runMainLooper = false) { silent.getBoolean(withFallback) }
            // Reconnecting turns the next load into the silent one.
            network.value = true
            // Every request of this client throws, so its fallback can never answer either.
            val bothFail = serverRepository(
                HttpClient(OkHttp) { engine { addInterceptor { throw UnknownHostException(it.request().url.host) } } }
            )
            val errorShown = AtomicBoolean()
            bothFail.setErrorLambda { errorShown.set(true) }

            // The main looper is left still, so the database's answer never arrives.
            withFallback.tryToRequestServersList()
            bothFail.tryToRequestServersList()
            // 12 s leaves room for the seven silent seconds before the fallback is asked.
            awaitUntil(12_000, runMainLooper = false) {
                withFallback.state.value == IServerRepository.State.READY && errorShown.get()
            }

            // Id 0 comes first, so the list came from the backend and was sorted by id.
            assertEquals(listOf(0, 1, 2, 3), withFallback.availableServers.value.map { it.id })
            assertEquals("fi1.vpn.example", withFallback.availableServers.value.first().host)
            // With neither source answering, the repository ends at ERROR, after the error lambda
            // ran.
            assertEquals(IServerRepository.State.ERROR, bothFail.state.value)
        } finally {
            backend.servers.remove("fi-1")
        }
    }

    private companion object {
        /** One per process, as in the app: the database's persistence is set before its first use. */
        val realmDatabase by lazy { RealmDatabase(DbUrlProvider()) }
    }
}
