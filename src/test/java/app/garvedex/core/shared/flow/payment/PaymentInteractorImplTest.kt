package app.garvedex.core.shared.flow.payment

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import java.time.Duration
import app.garvedex.core.data.payment.IPaymentInteractor.AvailableProduct
import app.garvedex.core.data.payment.IPaymentInteractor.State
import app.garvedex.core.data.payment.IPaymentInteractor.SubscriptionDuration
import app.garvedex.core.model.PlatformType
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.DebugInfoProvider
import app.garvedex.core.utils.httpClientConfig
import app.garvedex.core.utils.impl.DeviceIdProvider
import app.garvedex.core.utils.impl.FirebaseAuthSessionProvider
import app.garvedex.core.utils.impl.PreferencesStoreImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.core.utils.impl.TokenProviderImpl
import app.garvedex.core.utils.integrity.PlayIntegrityProviderImpl
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.network.repository.FallbackRepository
import app.garvedex.network.repository.NetworkRepository
import app.garvedex.network.repository.TestBackend
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.plusmobileapps.konnectivity.Konnectivity
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.setPaidForTests
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lighthousegames.logging.KmLogging
import org.lighthousegames.logging.LogLevel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Remote config as it reads once Firebase has answered; only the RevenueCat key matters here. */
internal class ReadyRemoteConfig(revenueCatToken: String?) : IRemoteConfigProvider {
    /**
     * Already READY, so initialize goes straight to reading tokens instead of waiting for
     * Firebase.
     */
    override val state = MutableStateFlow(IRemoteConfigProvider.State.READY)
    /**
     * A null key leaves tokens null, which startFailures relies on to reach ERROR; otherwise the
     * key is the first argument and the rest are fixed.
     */
    override val tokens = MutableStateFlow(revenueCatToken?.let {
        IRemoteConfigProvider.Tokens(it, "", "", "", "", "", "", null, true, 30)
    })

    /**
     * Both are no-ops because state and tokens are set at construction.
     */
    override fun preInitialize() {}
    override fun initialize() {}
}

/** The interactor with the arguments of SwitchingProvider case 9, over plain preferences and the backend stand-in. */
internal fun paymentInteractor(context: Application, configProvider: IRemoteConfigProvider): PaymentInteractorImpl {
    // Touched before any HTTP client is built, so whatever its first access sets up has already
    // run.
    TestBackend.server
    // Firebase as GarvedexApp sets it up: Crashlytics for the error tracker, App Check and an ID
    // token for the backend.
    if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
    FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())
    val sharedPreferences = context.getSharedPreferences("Garvedex", Context.MODE_PRIVATE)
    // Cleared first so no earlier test's PremiumUnlocked or ActiveServer survives; commit is
    // synchronous, so the interactor reads these values when it is built.
    sharedPreferences.edit().clear().putString("user_id", "device-1").putBoolean("FirstLaunch", false)
        .putString("EnabledSubscription", "week.app.garvedex.io").commit()
    val tracker = ErrorTrackerImpl()
    val activityHolder = ActivityHolder()
    val client = HttpClient(OkHttp, httpClientConfig)
    val tokenProvider = TokenProviderImpl(tracker)
    // Reads .result directly, so both tasks must already be complete when returned; the provider
    // holds a token before the interactor exists.
    tokenProvider.token.value = FirebaseAuth.getInstance().signInAnonymously().result.user!!.getIdToken(true).result.token
    val fallback = FallbackRepository(
        client,
        PlayIntegrityProviderImpl(context),
        DeviceIdProvider(context), AppPropertiesProvider(), DebugInfoProvider(), PlatformType.MOBILE,
    )
    // Arguments are positional and must follow the constructor's order; AuthInteractorTest builds
    // the same interactor with other preferences.
    return PaymentInteractorImpl(
        AppPreferencesStore(sharedPreferences),
        AmplitudeAnalyticsImpl(context, configProvider, PlatformType.MOBILE),
        activityHolder,
        context,
        PreferencesStoreImpl(context.getSharedPreferences("app_data", Context.MODE_PRIVATE), Gson(), context),
        AppPropertiesProvider(),
        configProvider,
        tracker,
        { object : Konnectivity {
            /**
             * Always connected; the backend test cuts the network through ConnectivityManager
             * instead.
             */
            override val isConnectedState = MutableStateFlow(true)
        } },
        NetworkRepository(client, tokenProvider, AppPropertiesProvider(), DebugInfoProvider()),
        PlatformType.MOBILE,
        SnackbarManagerImpl(activityHolder),
        fallback,
        FirebaseAuthSessionProvider(),
    )
}

/**
 * RevenueCat's stand-in answers on the main looper, which Robolectric runs, and whose clock it
 * moves, only when told.
 */
internal fun awaitUntil(condition: () -> Boolean) {
    // Wall-clock deadline, while each pass moves only the looper's clock, by 10 ms. A condition
    // met on the third look means two passes and 20 ms of looper time.
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "condition not met in 10 s" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // Real sleep gives OkHttp and other background threads time between looks.
        Thread.sleep(5)
    }
}

internal fun PaymentInteractorImpl.runAndWait(block: suspend PaymentInteractorImpl.() -> Unit) {
    // A failed or cancelled block also counts as completed, so a failure shows up in the
    // assertions that follow, not here.
    val job = scope.launch { block() }
    awaitUntil { job.isCompleted }
}

/**
 * A plain Application, so the app class's own start does not build a second interactor.
 */
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class PaymentInteractorImplTest {
    init {
        // Runs before the property initialisers below, so loggers made while building the
        // interactor already see Off.
        KmLogging.setLogLevel(LogLevel.Off)
    }

    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance per test, so each test gets freshly cleared preferences and a new
     * interactor.
     */
    private val interactor = paymentInteractor(context, ReadyRemoteConfig("rc-key"))
    private val prefs = context.getSharedPreferences("Garvedex", Context.MODE_PRIVATE)

    private fun start() {
        interactor.initialize()
        awaitUntil { interactor.state.value == State.READY }
    }

    @Test
    fun startLoadsTheAssignedProductAndAnswersUnpaidWithATrial() {
        start()
        awaitUntil { interactor.isTrialAvailable.value }

        // The one product matches the EnabledSubscription id seeded in paymentInteractor.
        assertEquals(listOf(AvailableProduct(3, "week.app.garvedex.io", "$2.99", "USD")), interactor.availableProducts.value)
        assertFalse(interactor.isOnlyWebViewPaymentAvailable.value)
        assertFalse(interactor.hasSubscription.value)
        assertEquals("device-1", Purchases.sharedInstance.appUserID)
        // The default is true, so only a stored false passes.
        assertFalse(prefs.getBoolean("PremiumUnlocked", true))
    }

    @Test
    fun startFailures() {
        // Without a RevenueCat key nothing is configured.
        val noKey = paymentInteractor(context, ReadyRemoteConfig(null))
        noKey.initialize()
        awaitUntil { noKey.state.value == State.ERROR }

        start()
        // Play refusing purchases leaves web payment only; the state stays READY.
        GetProductsCallback(interactor, 0)(PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError))
        assertTrue(interactor.isOnlyWebViewPaymentAvailable.value)
        assertEquals(State.READY, interactor.state.value)

        // Any other error is ERROR, and init runs again three seconds later.
        GetProductsCallback(interactor, 0)(PurchasesError(PurchasesErrorCode.NetworkError))
        assertEquals(State.ERROR, interactor.state.value)
        // Each awaitUntil pass moves the looper 10 ms, so the 3 s delay elapses after about 300
        // passes, at least 1.5 s of real sleep, within the 10 s deadline.
        awaitUntil { interactor.state.value == State.READY }
        // Exactly one retry ran.
        assertEquals(1, interactor.initRetryCount)
    }

    @Test
    fun premiumAndTrialFollowTheCustomerInfo() {
        start()
        Purchases.sharedInstance.setPaidForTests("premium", "week.app.garvedex.io")

        interactor.runAndWait { forceFetchUserInfo() }
        assertTrue(interactor.hasSubscription.value)
        val info = interactor.activeSubscriptionInfo.value!!
        assertEquals(Store.PLAY_STORE to SubscriptionDuration.WEEK, info.store to info.duration)
        assertTrue(prefs.getBoolean("PremiumUnlocked", false))

        // A user who has held premium gets no second trial.
        GetProductsCallback(interactor, 1)(interactor.loadedProducts.toList())
        awaitUntil { !interactor.isTrialAvailable.value }
    }

    @Test
    fun premiumComesFromTheBackendWhenRevenueCatCannotBeReached() {
        start()
        TestBackend.server.entitlements["device-1"] = listOf(
            JsonObject(mapOf("entitlement_id" to JsonPrimitive("premium"), "expires_at" to JsonPrimitive(1_900_000_000_000L)))
        )
        // No active network, so RevenueCat cannot be reached and the entitlement has to come from
        // the backend.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        interactor.runAndWait { forceFetchUserInfo() }
        // Removed before asserting, because TestBackend.server is shared with later tests in the
        // run.
        TestBackend.server.entitlements.remove("device-1")
        assertTrue(interactor.hasSubscription.value)
    }

    @Test
    fun restoreFindsNothingUnpaidAndThePurchaseOncePaid() {
        start()
        interactor.runAndWait { restorePurchase() }
        assertFalse(interactor.hasSubscription.value)

        Purchases.sharedInstance.setPaidForTests("premium", "month.app.garvedex.io")
        // After payment, the same call restores the monthly product.
        interactor.runAndWait { restorePurchase() }
        assertTrue(interactor.hasSubscription.value)
        assertEquals(SubscriptionDuration.MONTH, interactor.activeSubscriptionInfo.value?.duration)
    }

    @Test
    fun loginSwitchesTheRevenueCatUserAndLogoutSwitchesBackUnlessPremiumCameFromPlay() {
        start()
        interactor.runAndWait { signInWithUserIdAndSetEmail("firebase-uid", "user@example.com") }
        assertEquals("firebase-uid", Purchases.sharedInstance.appUserID)
        Purchases.sharedInstance.setPaidForTests("premium", "week.app.garvedex.io")
        // Picks up the purchase for the signed-in user.
        interactor.runAndWait { syncPurchases(0) }
        assertTrue(interactor.hasSubscription.value)

        // Premium from Play stays with the signed-in user.
        interactor.runAndWait { onAfterLogout(Store.PLAY_STORE) }
        assertEquals("firebase-uid", Purchases.sharedInstance.appUserID)
        assertTrue(interactor.hasSubscription.value)

        // With no store given, the user switches back to the device id and loses premium.
        interactor.runAndWait { onAfterLogout(null) }
        assertEquals("device-1", Purchases.sharedInstance.appUserID)
        assertFalse(interactor.hasSubscription.value)
        // The active server is cleared by writing the text "null".
        assertEquals("null", prefs.getString("ActiveServer", null))
    }

    @Test
    fun periodicCheckRefetchesEveryMinute() {
        start()
        // Virtual time: delays inside the check wait on advanceTimeBy, not on the clock.
        val scheduler = TestCoroutineScheduler()
        // The home screen starts the check on resume and cancels it on pause.
        interactor.periodicCheckJob = CoroutineScope(StandardTestDispatcher(scheduler)).launch {
            interactor.startPeriodicSubscriptionCheck()
        }
        Purchases.sharedInstance.setPaidForTests("premium", "week.app.garvedex.io")
        // 59 s is short of a minute, so the payment is not seen yet.
        scheduler.advanceTimeBy(59_000)
        // Lets any pending callback land before asserting that nothing changed.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(interactor.hasSubscription.value)

        // 59 s plus 2 s is 61 s, past the minute.
        scheduler.advanceTimeBy(2_000)
        awaitUntil {
            // Run each pass, because the refetch's continuation is queued on the test dispatcher
            // after looper callbacks resume it.
            scheduler.runCurrent()
            interactor.hasSubscription.value
        }
    }
}
