/*
 * Starts the application process by pulling every dependency from the injected start-up controller
 * and setting up logging, Firebase with App Check, connectivity, NTP time, a shared timer and the
 * Shadowsocks core. It decides whether it runs in the main process by matching both pid and
 * process name. The main process pre-initializes its components, then initializes remote config
 * and settings, and increments a session counter. Any other process starts Shadowsocks with
 * network, device-id and error-tracking dependencies and launches remote config and analytics in
 * the controller's scope.
 */
package app.garvedex

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import androidx.startup.Initializer
import app.garvedex.core.shared.flow.IStartUpController
import app.garvedex.core.shared.flow.impl.ShadowSocksManager
import app.garvedex.core.shared.flow.impl.StartUpController
import app.garvedex.io.R
import com.github.shadowsocks.Core
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.launch
import org.lighthousegames.logging.KmLogging
import org.lighthousegames.logging.LogLevel

@HiltAndroidApp
class GarvedexApp : Hilt_GarvedexApp() {
    // Lateinit var для StartUpController
    @Inject
    lateinit var startUpController: IStartUpController

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so classes from secondary dex files can be loaded before
        // onCreate executes.
        MultiDex.install(this)
    }

    override fun onCreate() {
        // Hilt injects startUpController during super.onCreate(), so no access to the field may
        // move above this call.
        super.onCreate()
        // The cast requires the bound IStartUpController to be StartUpController; any other
        // binding throws ClassCastException here.
        val controller = startUpController as StartUpController

        // 1. Disable logging
        controller.appPropertiesProvider.get()
        KmLogging.setLogLevel(LogLevel.Off)

        // 2. Check if it is the main process
        val currentPid = android.os.Process.myPid()
        val activityManager = controller.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = activityManager.runningAppProcesses

        // A null process list counts as "not main". A process whose pid matches but whose name is
        // "<package>:vpn" also counts as "not main", so it takes the else branch below.
        val isMainProcess = runningAppProcesses?.any { processInfo ->
            processInfo.pid == currentPid && processInfo.processName == controller.context.packageName
        } ?: false

        // 3. Initialize Firebase
        FirebaseApp.initializeApp(controller.context) // Instantiate firebase

        // Firebase App Check with Play Integrity
        controller.firebaseAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance())

        controller.logger.info { "[onAppStart] isMainProcess=$isMainProcess" }

        // 4. Konnectivity is created through its androidx.startup initializer
        @Suppress("UNCHECKED_CAST")
        val konnectivityInitializer = Class.forName("com.plusmobileapps.konnectivity.KonnectivityInitializer")
            .kotlin.createInstance() as Initializer<Context>
        konnectivityInitializer.create(controller.context)

        // 5. Components used only by the main process
        if (isMainProcess) {
            controller.authInteractor.get().preInitialize()
            controller.remoteConfigProvider.get().preInitialize()
            controller.remoteSettingsProvider.get().preInitialize()
            controller.serverRepository.get().preInitialize()
            controller.paymentInteractor.get().preInitialize()
            controller.vpnManager.get().preInitialize()

            // Initialization runs only after every preInitialize call above has finished, so
            // remote config and settings are not initialized before the other components are
            // pre-initialized.
            controller.remoteConfigProvider.get().initialize()
            controller.remoteSettingsProvider.get().initialize()

            controller.requestPushToken()
        }

        // 6. Инициализация NTP-провайдера
        controller.localNtpProvider.preInitialize()
        controller.localNtpProvider.initialize()

        // 7. Инициализация общего таймера
        controller.scope.launch { controller.sharedTimerDataManager.initialize() }

        // 8. Конфигурация Shadowsocks Core
        Core.onVpnServiceFailure = { _ ->
            (controller.vpnManager.get() as ShadowSocksManager).onServiceStartUpFailure()
        }
        Core.serviceNotificationIconDrawableResId = R.drawable.ic_notification_white
        Core.serviceNotificationColorResId = R.color.notification_icon_bg

        val application = controller.context as Application
        if (isMainProcess) {
            // Count app sessions
            val appPreferencesStore = controller.appPreferencesStore.get()
            // The default of 1 plus one means the first stored session is 2, and each later start
            // adds one.
            val sessionCount = appPreferencesStore.sharedPreferences.getInt("session_count", 1) + 1
            appPreferencesStore.sharedPreferences.edit().putInt("session_count", sessionCount).apply()

            // The main process passes null for the network, device-id and error-tracker arguments.
            Core.init(application, controller.mainActivityClass, null, null, null)
            controller.scope.launch {
                controller.onAppStart()
            }
        } else {
            controller.scope.launch {
                controller.initRemoteConfigAndAnalytics()
            }
            val networkRepository = controller.networkRepository.get()
            val deviceIdProvider = controller.deviceIdProvider.get()
            val errorTracker = controller.tracker.get()
            controller.prefsStore.get()
            controller.notificationInteractor.get()
            controller.analytics.get()
            // Non-main processes give Core the repository, device-id provider and tracker obtained
            // just above.
            Core.init(application, controller.mainActivityClass, networkRepository, deviceIdProvider, errorTracker)
        }
    }
}
