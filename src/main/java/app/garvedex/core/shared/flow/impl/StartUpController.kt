/*
 * Starts the app's SDKs and session setup in the background when the app starts. onAppStart
 * launches two independent coroutines. The first waits for the remote config to be READY, then
 * sets up Qonversion, analytics cohort values and payments, restores the auth profile and starts
 * AppsFlyer. The second waits for the same config, sets the daily free VPN timer and initializes
 * analytics. Both read the state and tokens flows of the AndroidRemoteConfigProvider, and both
 * call analytics.initialize(), in no fixed order.
 */
package app.garvedex.core.shared.flow.impl

import android.content.Context

import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.data.server.IServerRepository
import app.garvedex.core.data.server.IVpnManager
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.shared.flow.IRemoteSettingsProvider
import app.garvedex.core.shared.flow.IStartUpController
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.shared.util.FirebaseMessagingXKt.logger as firebaseMessagingLogger
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.CoreResult
import app.garvedex.core.utils.DateFormat
import app.garvedex.core.utils.ILocalNtpProvider
import app.garvedex.core.utils.INotificationInteractor
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.DeviceIdProvider
import app.garvedex.core.utils.impl.PreferencesStoreImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.network.repository.NetworkRepository

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.github.shadowsocks.Core
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.messaging.FirebaseMessaging
import com.qonversion.android.sdk.Qonversion
import com.qonversion.android.sdk.QonversionConfig
import com.qonversion.android.sdk.dto.QEnvironment
import com.qonversion.android.sdk.dto.QLaunchMode
import com.qonversion.android.sdk.dto.properties.QUserPropertyKey

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.firstOrNull

import org.lighthousegames.logging.KmLogging

/**
 * Most dependencies are dagger.Lazy, so each instance is created only on its first get() call
 * inside a coroutine. Several get() results are cast to concrete classes, and a binding of another
 * type would throw ClassCastException there.
 */
class StartUpController @Inject constructor(
    @ApplicationContext val context: Context,
    val authInteractor: dagger.Lazy<IAuthInteractor>,
    val paymentInteractor: dagger.Lazy<IPaymentInteractor>,
    val localNtpProvider: ILocalNtpProvider,
    val sharedTimerDataManager: SharedTimerDataManagerImpl,
    val prefsStore: dagger.Lazy<PreferencesStoreImpl>,
    val analytics: dagger.Lazy<AmplitudeAnalyticsImpl>,
    val appPreferencesStore: dagger.Lazy<AppPreferencesStore>,
    val appPropertiesProvider: dagger.Lazy<AppPropertiesProvider>,
    val vpnManager: dagger.Lazy<IVpnManager>,
    val remoteConfigProvider: dagger.Lazy<IRemoteConfigProvider>,
    val serverRepository: dagger.Lazy<IServerRepository>,
    val remoteSettingsProvider: dagger.Lazy<IRemoteSettingsProvider>,
    val networkRepository: dagger.Lazy<NetworkRepository>,
    val deviceIdProvider: dagger.Lazy<DeviceIdProvider>,
    val tracker: dagger.Lazy<ErrorTrackerImpl>,
    val notificationInteractor: dagger.Lazy<INotificationInteractor>,
    val mainActivityClass: KClass<*>
) : IStartUpController {

    val logger = getLogger()

    /**
     * With SupervisorJob, a failure in one launched coroutine does not cancel the others, so the
     * auth path and the config path can fail separately.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * The two launches run concurrently, and neither waits for the other.
     */
    override fun onAppStart() {
        scope.launch {
            restoreAuthAndInit()
        }

        scope.launch {
            initRemoteConfigAndAnalytics()
        }
    }

    val firebaseAppCheck by lazy {
        FirebaseAppCheck.getInstance()
    }

    private suspend fun initQonversion() {
        val remoteConfigProvider =
            remoteConfigProvider.get() as AndroidRemoteConfigProvider
        // firstOrNull with a predicate suspends until READY is emitted or the flow completes. If
        // the flow ends without READY, the null result is ignored and the tokens are read anyway.
        remoteConfigProvider
            .state
            .firstOrNull {
                it == IRemoteConfigProvider.State.READY
            }
        // When no tokens are emitted, the method returns without initializing Qonversion or
        // payments, but restoreAuthAndInit still goes on to restore the profile.
        val tokens =
            remoteConfigProvider.tokens
                .firstOrNull()
                ?: return
        val qonversionKey =
            tokens.qonversionKey
                ?: return

        val appPropertiesProvider =
            appPropertiesProvider.get()


        val runMode =
            QEnvironment.Production

        val config = QonversionConfig.Builder(
            context = context,
            projectKey = qonversionKey,
            launchMode = QLaunchMode.SubscriptionManagement
        )
            .setEnvironment(runMode)
            .build()

        // Qonversion is initialized before sharedInstance is used below and before the payment
        // interactor is initialized.
        Qonversion.initialize(
            config = config,
        )

        val storedAdId =
            appPreferencesStore
                .get()
                .deviceUserId

        if (KmLogging.isLoggingInfo) logger.info { "[initializeDeviceId]" +
                " storedAdId=$storedAdId"
        }
        // With no stored device user id, both the Qonversion custom user id and the whole
        // analytics cohort setup are skipped.
        storedAdId?.let {
            Qonversion.sharedInstance.setUserProperty(
                QUserPropertyKey.CustomUserId,
                it
            )
            configureAnalyticValuesIfNeeded(uid = it)
        }

        val paymentInteractor =
            paymentInteractor.get() as PaymentInteractorImpl

        // This line is reached only when both tokens and a Qonversion key are present.
        paymentInteractor.initialize()
    }

    /**
     * Initializes analytics under the given user id. On the first run it stores the first-launch
     * time and cohort day and week, then sends the cohort and session properties and the
     * start_session event, plus launch_first_time when the FirstLaunch flag is unset or true.
     */
    private suspend fun configureAnalyticValuesIfNeeded(uid: String) {

        val appPreferencesStore =
            appPreferencesStore.get()

        val analytics =
            analytics.get()

        analytics.initialize()

        if (KmLogging.isLoggingInfo) analytics.logger.info { "[setUserId] userId=$uid" }
        analytics.amplitude?.setUserId(uid)
        val sharedPreferences = appPreferencesStore.sharedPreferences
        // Only read here, and 1 is used when the key is missing.
        val storedSessionCount = sharedPreferences.getInt("session_count", 1)
        // Cohort values are stored only once, when no first launch date is saved yet
        if (sharedPreferences.getLong("FirstLaunchDate", 0) == 0.toLong()) {
            // timeInMillis is epoch milliseconds whatever the time zone. The cohort day and week
            // below come from a calendar in the device's default zone.
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val realFirstTime = calendar.timeInMillis
            val cohortCalendar = Calendar.getInstance()
            val cohort_day = cohortCalendar.get(Calendar.DAY_OF_YEAR)
            val cohort_week = cohortCalendar.get(Calendar.WEEK_OF_YEAR)
            appPreferencesStore.put("FirstLaunchDate", realFirstTime)
            appPreferencesStore.put("cohort_day", cohort_day)
            appPreferencesStore.put("cohort_week", cohort_week)
        }
        // If FirstLaunchDate is still 0, this formats the epoch instant. The second and third
        // dot-separated parts are taken as month and year, so the formatted text must contain at
        // least two dots or the indexing throws.
        val curDate =
            DateFormat.ddMMyy.format(Date(sharedPreferences.getLong("FirstLaunchDate", 0)))
        val curDateSplit =
            curDate.split(".")
        val cohort_date: String = curDate
        val cohort_month = curDateSplit[1]
        val cohort_year = curDateSplit[2]
        val session_count: Int = storedSessionCount
        val cohort_day = sharedPreferences.getInt("cohort_day", 0)
        val cohort_week = sharedPreferences.getInt("cohort_week", 0)
        // Elapsed milliseconds are truncated to whole days. For example, 36 hours after the first
        // launch gives 1, and 47 hours gives 1 as well.
        val days_count = (Calendar.getInstance().timeInMillis - sharedPreferences.getLong("FirstLaunchDate", 0)).let {
            TimeUnit.MILLISECONDS.toDays(it).toInt()
        }
        analytics.setUserProperty("cohort_date", cohort_date)
        analytics.setUserProperty("cohort_month", cohort_month)
        analytics.setUserProperty("cohort_year", cohort_year)
        // The Int overload is called with the value first and the key second, the reverse of the
        // String calls above.
        analytics.setUserProperty(session_count, "session_count")
        analytics.setUserProperty(cohort_day, "cohort_day")
        analytics.setUserProperty(cohort_week, "cohort_week")
        analytics.setUserProperty(days_count, "days_count")
        analytics.amplitude?.track("start_session")
        if (KmLogging.isLoggingInfo) analytics.logger.info { "start_session" }

        // The default true applies when the key was never written.
        val isFirstLaunch = sharedPreferences.getBoolean("FirstLaunch", true)

        if (KmLogging.isLoggingInfo) logger.info { "[onAfterAnalyticsInitialized]" +
                " isFirstLaunch=$isFirstLaunch" }
        if (isFirstLaunch) {
            analytics.amplitude?.track("launch_first_time")
            if (KmLogging.isLoggingInfo) analytics.logger.info { "launch_first_time" }
        }
    }

    /**
     * Runs after initQonversion returns, so the profile restore waits at least until the remote
     * config has produced its state and tokens.
     */
    private suspend fun restoreAuthAndInit() {
        initQonversion()
        val authInteractor =
            authInteractor.get() as AuthInteractor


        authInteractor.tryRestoreProfile()
        // Set only after tryRestoreProfile returns. If it throws, the flag stays unset and
        // AppsFlyer is not started.
        authInteractor.isAuthInitialized = true
        // Launched rather than awaited, so restoreAuthAndInit returns without waiting for the
        // config or for AppsFlyer.
        scope.launch {
            val remoteConfigProvider =
                remoteConfigProvider.get() as AndroidRemoteConfigProvider
            remoteConfigProvider
                .state
                .firstOrNull {
                    it == IRemoteConfigProvider.State.READY
                }
            val tokens =
                remoteConfigProvider
                    .tokens
                    .firstOrNull()
            tokens?.let { token ->
                token.appsflyerKey?.let { appsflyerKey ->
                    val conversionDataListener = object : AppsFlyerConversionListener {
                        override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
                            logger.info { "[onConversionDataSuccess]" +
                                    "\n$data" }
                        }

                        override fun onConversionDataFail(error: String?) {
                            logger.info { "[onConversionDataFail]" +
                                    "\ndata: $error" }
                        }

                        override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
                            logger.info { "[onAppOpenAttribution]" +
                                    "\n$data" }
                        }

                        override fun onAttributionFailure(error: String?) {
                            logger.info { "[onAttributionFailure]" +
                                    "\ndata: $error" }
                        }
                    }

                    // AppsFlyer needs init with the key and listener before start. With no tokens
                    // or no appsflyerKey, neither call is made.
                    AppsFlyerLib.getInstance().init(
                        appsflyerKey,
                        conversionDataListener,
                        context
                    )
                    AppsFlyerLib.getInstance().start(context)
                }
            }

        }
    }

    /**
     * Runs concurrently with restoreAuthAndInit. It sets the VPN timer before initializing
     * analytics, whether or not tokens arrived.
     */
    suspend fun initRemoteConfigAndAnalytics() {
        val remoteConfigProvider =
            remoteConfigProvider.get() as AndroidRemoteConfigProvider
        remoteConfigProvider
            .state
            .firstOrNull {
                it == IRemoteConfigProvider.State.READY
            }
        val tokens =
            remoteConfigProvider
                .tokens
                .firstOrNull()

        // Config minutes are converted to seconds, so 30 gives 1800. The 3600 fallback applies
        // only when tokens is null, so a configured 0 gives 0.
        Core.vpnTimerFreeSecondsPerDay =
            tokens?.let { token ->
                token.vpnTimerMinutes * 60
            } ?: 3600

        val analytics =
            analytics.get()
        analytics.initialize()

    }

    fun requestPushToken() {
        // Fetching the token registers the device with FCM; the result itself is not kept.
        scope.launch {
            requestGMSToken()
        }
    }

    /**
     * Turns the Firebase token Task callbacks into a suspend call. A failure is resumed as
     * CoreResult.Error instead of being thrown.
     */
    private suspend fun requestGMSToken(): CoreResult<String> =
        suspendCancellableCoroutine { impl ->
            try {
                FirebaseMessaging.getInstance()
                    .token
                    .addOnSuccessListener {
                        impl.resume(CoreResult.Success(it))
                    }
                    .addOnFailureListener {
                        // Without Play services the token fails; an exception thrown here would
                        // reach the uncaught-exception handler and end the app.
                        firebaseMessagingLogger.error(it) { "[awaitGmsToken] Error!" }
                        impl.resume(CoreResult.Error(it))
                    }
            } catch (e: Exception) {
                firebaseMessagingLogger.error(e) { "[awaitGmsToken] Error!" }
                // Resuming an already resumed continuation throws. This check stops the catch
                // branch from resuming again after a listener has completed it.
                if (impl.isActive && !impl.isCompleted && !impl.isCancelled) {
                    impl.resume(CoreResult.Error(e))
                }
            }
        }
}
