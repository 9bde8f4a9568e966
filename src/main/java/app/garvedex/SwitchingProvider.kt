/*
 * Builds the objects of the app's dependency graph on request. One Provider class serves every
 * binding, and the integer id picks which branch of get() runs. Each branch reads what it needs
 * from other provider fields on the shared SingletonCImpl, so asking for one object can set off a
 * chain of get() calls across those fields. Dependencies wrapped with DoubleCheck.lazy are not
 * built when the branch runs but on the first get() of their Lazy handle. Case 3 can also wipe and
 * rebuild an encrypted preferences store, and case 5 also stores its tracker in RequestExecutor.
 */
package app.garvedex

import android.content.Context
import android.content.SharedPreferences

import androidx.credentials.CredentialManager

import app.garvedex.`DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl` as SingletonCImpl
import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.data.fallback.IFallbackRepository
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.data.server.IServerRepository
import app.garvedex.core.data.server.IVpnManager
import app.garvedex.core.model.PlatformType
import app.garvedex.core.shared.db.DbUrlProvider
import app.garvedex.core.shared.db.RealmDatabase
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.shared.flow.IRemoteSettingsProvider
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.AndroidRemoteConfigProvider
import app.garvedex.core.shared.flow.impl.AppPermissionManager
import app.garvedex.core.shared.flow.impl.AppReviewManager
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.shared.flow.impl.LocalNtpProviderImpl
import app.garvedex.core.shared.flow.impl.NotificationInteractorImpl
import app.garvedex.core.shared.flow.impl.RemoteSettingsProvider
import app.garvedex.core.shared.flow.impl.ShadowSocksManager
import app.garvedex.core.shared.flow.impl.SharedTimerDataManagerImpl
import app.garvedex.core.shared.flow.impl.StartUpController
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.DebugInfoProvider
import app.garvedex.core.utils.EncryptedSharedPreferencesWrapper
import app.garvedex.core.utils.ILocalNtpProvider
import app.garvedex.core.utils.httpClientConfig
import app.garvedex.core.utils.INotificationInteractor
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.core.utils.impl.AndroidClipboardManager
import app.garvedex.core.utils.impl.BrowserOpenerImpl
import app.garvedex.core.utils.impl.DeviceIdProvider
import app.garvedex.core.utils.impl.FirebaseAuthSessionProvider
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.core.utils.impl.PreferencesStoreImpl
import app.garvedex.core.utils.impl.ResourcesImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.core.utils.impl.TokenProviderImpl
import app.garvedex.core.utils.integrity.IPlayIntegrityProvider
import app.garvedex.core.utils.integrity.PlayIntegrityProviderImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.flow.AppEventRepository
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.network.RequestExecutor
import app.garvedex.network.repository.FallbackRepository
import app.garvedex.network.repository.NetworkRepository
import app.garvedex.ui.main.MainActivity
import app.garvedex.util.LoaderDialogImpl

import com.google.gson.Gson
import com.plusmobileapps.konnectivity.Konnectivity

import dagger.internal.DoubleCheck
import dagger.internal.Provider

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp

import java.io.File
import java.lang.ref.WeakReference
import java.security.GeneralSecurityException
import java.security.KeyStore


import org.lighthousegames.logging.KmLogging

/**
 * Instances differ only in id. Every one reads its dependencies from the same singletonCImpl,
 * which is what joins the separate branches into one graph.
 */
class SwitchingProvider<T>(
    val singletonCImpl: SingletonCImpl,
    val id: Int,
) : Provider<T> {
    /**
     * T is erased at run time, so each `as T` below checks nothing. If the id and the T a caller
     * expects disagree, the ClassCastException appears where the caller uses the result, not here.
     * The casts to concrete types inside the branches, such as `as ErrorTrackerImpl`, are checked
     * and fail inside get() itself.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        // get() keeps no cache of its own: every call runs the branch for id again, so whether
        // callers share one instance depends on how these providers are wrapped elsewhere. Ids run
        // from 0 to 41; any other id reaches the else branch and throws AssertionError carrying
        // the id.
        return when (id) {
            0 -> {
                val appModule = singletonCImpl.appModule
                val context = singletonCImpl.applicationContextModule.context
                // DoubleCheck.lazy returns a Lazy handle: the auth interactor is built only on its
                // first get(), and later get() calls on that same handle return the cached object.
                // The `as Provider<IAuthInteractor>` checks only the Provider type; the type
                // argument is unchecked.
                val authInteractor = DoubleCheck.lazy<IAuthInteractor>(singletonCImpl.provideAuthInteractorProvider as Provider<IAuthInteractor>)
                val paymentInteractor = DoubleCheck.lazy<IPaymentInteractor>(singletonCImpl.provideRevenueCatManagerProvider as Provider<IPaymentInteractor>)
                // Unlike the Lazy handles around them, these two are fetched now. Creating a
                // StartUpController therefore also creates the NTP provider and the timer data
                // manager, together with everything they pull in.
                val localNtpProvider = singletonCImpl.provideLocalNtpProvider.get() as ILocalNtpProvider
                val sharedTimerDataManager = singletonCImpl.provideSharedTimerDataManagerImplProvider.get() as SharedTimerDataManagerImpl
                val prefs = DoubleCheck.lazy<PreferencesStoreImpl>(singletonCImpl.providePreferencesStoreProvider as Provider<PreferencesStoreImpl>)
                val analytics = DoubleCheck.lazy<AmplitudeAnalyticsImpl>(singletonCImpl.provideAmplitudeImplProvider as Provider<AmplitudeAnalyticsImpl>)
                val appPreferencesStore = DoubleCheck.lazy<AppPreferencesStore>(singletonCImpl.provideAppPreferencesStoreProvider as Provider<AppPreferencesStore>)
                val appPropertiesProvider = DoubleCheck.lazy<AppPropertiesProvider>(singletonCImpl.provideAppPropertiesProvider as Provider<AppPropertiesProvider>)
                val vpnManager = DoubleCheck.lazy<IVpnManager>(singletonCImpl.provideShadowSocksManagerProvider as Provider<IVpnManager>)
                val remoteConfigProvider = DoubleCheck.lazy<IRemoteConfigProvider>(singletonCImpl.provideRemoteConfigProvider as Provider<IRemoteConfigProvider>)
                val serverRepository = DoubleCheck.lazy<IServerRepository>(singletonCImpl.provideServerRepositoryProvider as Provider<IServerRepository>)
                val remoteSettingsProvider = DoubleCheck.lazy<IRemoteSettingsProvider>(singletonCImpl.provideRemoteSettingsProvider as Provider<IRemoteSettingsProvider>)
                val networkRepository = DoubleCheck.lazy<NetworkRepository>(singletonCImpl.provideNetworkRepositoryProvider as Provider<NetworkRepository>)
                val deviceIdProvider = DoubleCheck.lazy<DeviceIdProvider>(singletonCImpl.provideDeviceIdProvider as Provider<DeviceIdProvider>)
                val tracker = DoubleCheck.lazy<ErrorTrackerImpl>(singletonCImpl.provideTrackerImplProvider as Provider<ErrorTrackerImpl>)
                val notificationInteractor = DoubleCheck.lazy<INotificationInteractor>(singletonCImpl.provideNotificationsInteractorProvider as Provider<INotificationInteractor>)
                // Arguments are positional, so their order must match StartUpController's
                // constructor. MainActivity is passed as a KClass, not an instance. vpnManager is
                // a Lazy handle, so the VPN manager and its long list of dependencies are not
                // built along with the controller.
                StartUpController(context, authInteractor, paymentInteractor, localNtpProvider, sharedTimerDataManager, prefs, analytics, appPreferencesStore, appPropertiesProvider, vpnManager, remoteConfigProvider, serverRepository, remoteSettingsProvider, networkRepository, deviceIdProvider, tracker, notificationInteractor, MainActivity::class) as T
            }
            1 -> {
                val authModule = singletonCImpl.authModule
                val prefsStore = singletonCImpl.providePreferencesStoreProvider.get() as PreferencesStoreImpl
                val activityHolder = singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder
                val credentialManager = singletonCImpl.provideCredentialManagerProvider.get() as CredentialManager
                val revenueCatManager = singletonCImpl.provideRevenueCatManagerProvider.get() as IPaymentInteractor
                val snackbarManager = singletonCImpl.provideSnackbarManagerImplProvider.get() as SnackbarManagerImpl
                // This is a checked cast to the concrete ServerRepository, while case 0 only asks
                // for IServerRepository. If the provider ever yields another IServerRepository
                // implementation, this branch throws ClassCastException and case 0 does not.
                val serverRepository = singletonCImpl.provideServerRepositoryProvider.get() as ServerRepository
                val analytics = singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                val firebaseAuthSessionProvider = singletonCImpl.provideFirebaseAuthSessionProvider.get() as FirebaseAuthSessionProvider
                val tokenProvider = singletonCImpl.provideTokenProvider.get() as TokenProviderImpl
                val alertManager = singletonCImpl.provideAlertManagerProvider.get() as AlertManagerImpl
                val resources = singletonCImpl.provideResourcesProvider.get() as ResourcesImpl
                // connectivity is the only deferred dependency of AuthInteractor. Every other
                // provider above is resolved before the constructor runs, in the order written.
                val connectivity = DoubleCheck.lazy<Konnectivity>(singletonCImpl.provideKonnectivityProvider as Provider<Konnectivity>)
                AuthInteractor(prefsStore, activityHolder, credentialManager, revenueCatManager, snackbarManager, serverRepository, analytics, alertManager, tracker, firebaseAuthSessionProvider, tokenProvider, resources, connectivity) as T
            }
            2 -> {
                val utilsModule = singletonCImpl.utilsModule
                val preferences = singletonCImpl.provideEncryptedSharedPreferencesProvider.get() as SharedPreferences
                val gson = singletonCImpl.provideGsonProvider.get() as Gson
                val context = singletonCImpl.applicationContextModule.context
                PreferencesStoreImpl(preferences, gson, context) as T
            }
            3 -> {
                val utilsModule = singletonCImpl.utilsModule
                val wrapper = singletonCImpl.provideEncryptedSharedPreferencesWrapperProvider.get() as EncryptedSharedPreferencesWrapper
                // The wrapper supplies the logger, tracker and context used by the recovery path
                // below, so this branch needs no other provider.
                val logger = wrapper.logger
                // First attempt to open the store. Only GeneralSecurityException is caught, so any
                // other exception leaves get() at once without a reset.
                val preferences = try {
                    wrapper.buildPreferences()
                } catch (e: GeneralSecurityException) {
                    // The message lambda is built only when error logging is enabled.
                    if (KmLogging.isLoggingError) {
                        logger.error(e) { "[providePreferences] GeneralSecurityException. Rebuilding!" }
                    }
                    // The failure is reported as non-fatal before the reset starts, so it is
                    // recorded even if the rebuild below throws.
                    wrapper.tracker.trackNonFatalException(e)
                    val context = wrapper.context
                    // Clear the stored preferences file and the master key so the encrypted store can be rebuilt
                    try {
                        // filesDir.parent is the app's data directory, and shared_prefs under it
                        // is where Android keeps SharedPreferences XML files. This path therefore
                        // names the file behind the "app_data" preferences opened just below, and
                        // the two names must stay in step.
                        val path = context.filesDir.parent + "/shared_prefs/app_data.xml"
                        val file = File(path)
                        val sharedPreferences = context.getSharedPreferences("app_data", Context.MODE_PRIVATE)
                        val editor = sharedPreferences.edit()
                        editor.clear()
                        // apply() clears the in-memory map at once and writes the change to disk
                        // in the background.
                        editor.apply()
                        // A missing file is not treated as an error. It is only logged, and the
                        // keystore step still runs.
                        if (file.exists()) {
                            val deleted = file.delete()
                            if (KmLogging.isLoggingInfo) {
                                logger.info { "EncryptedSharedPref: Shared pref file deleted=" + deleted + "; path=" + file.absolutePath }
                            }
                        } else if (KmLogging.isLoggingInfo) {
                            logger.info { "EncryptedSharedPref: Shared pref file non-existent; path=" + file.absolutePath }
                        }
                        // The "AndroidKeyStore" provider must be loaded, here with a null
                        // parameter, before any entry can be read or deleted.
                        val keyStore = KeyStore.getInstance("AndroidKeyStore")
                        keyStore.load(null)
                        keyStore.deleteEntry("_androidx_security_master_key_")
                    } catch (resetError: Exception) {
                        if (KmLogging.isLoggingInfo) {
                            logger.info { "EncryptedSharedPref:  Error occurred while trying to reset shared pref=" + resetError }
                        }
                    }
                    // This second and final attempt is outside any try. If it throws again, the
                    // exception leaves get(), and whatever asked for these preferences is not
                    // built. Its result is the value of the catch block and so becomes
                    // preferences.
                    wrapper.buildPreferences()
                }
                preferences as T
            }
            4 -> {
                val utilsModule = singletonCImpl.utilsModule
                val context = singletonCImpl.applicationContextModule.context
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                EncryptedSharedPreferencesWrapper(context, tracker) as T
            }
            5 -> {
                val sharedModule = singletonCImpl.sharedModule
                // Each run of this branch makes a new ErrorTrackerImpl and overwrites
                // RequestExecutor.tracker with it. After each run, RequestExecutor points at the
                // same tracker this run returns.
                val tracker = ErrorTrackerImpl()
                RequestExecutor.tracker = tracker
                tracker as T
            }
            6 -> {
                val utilsModule = singletonCImpl.utilsModule
                Gson() as T
            }
            7 -> {
                val utilsModule = singletonCImpl.utilsModule
                val activityHolder = ActivityHolder()
                // The holder starts with a WeakReference to null rather than a null reference, so
                // reading reference.get() yields null at first instead of failing. Being weak, the
                // reference does not keep a stored activity alive.
                activityHolder.reference = WeakReference(null)
                activityHolder as T
            }
            8 -> {
                val authModule = singletonCImpl.authModule
                val context = singletonCImpl.applicationContextModule.context
                // CredentialManager.create is the androidx factory. It is given the application
                // context held by applicationContextModule, not an activity.
                CredentialManager.create(context) as T
            }
            9 -> {
                val sharedModule = singletonCImpl.sharedModule
                // prefs here is the AppPreferencesStore, and prefsStore is the
                // PreferencesStoreImpl. Both are passed to the constructor below, and their
                // positions must not be swapped.
                val prefs = singletonCImpl.provideAppPreferencesStoreProvider.get() as AppPreferencesStore
                val analytics = singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl
                val activityHolder = singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder
                val context = singletonCImpl.applicationContextModule.context
                val prefsStore = singletonCImpl.providePreferencesStoreProvider.get() as PreferencesStoreImpl
                val appPropertiesProvider = singletonCImpl.provideAppPropertiesProvider.get() as AppPropertiesProvider
                val configProvider = singletonCImpl.provideRemoteConfigProvider.get() as IRemoteConfigProvider
                // Connectivity is deferred, while every other dependency, including the network
                // and fallback repositories, is fetched before construction.
                val connectivity = DoubleCheck.lazy<Konnectivity>(singletonCImpl.provideKonnectivityProvider as Provider<Konnectivity>)
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                val networkRepository = singletonCImpl.provideNetworkRepositoryProvider.get() as NetworkRepository
                val platformType = singletonCImpl.providePlatformTypeProvider.get() as PlatformType
                val snackbarManager = singletonCImpl.provideSnackbarManagerImplProvider.get() as SnackbarManagerImpl
                val fallbackRepository = singletonCImpl.provideFallbackRepositoryProvider.get() as IFallbackRepository
                val firebaseAuthSessionProvider = singletonCImpl.provideFirebaseAuthSessionProvider.get() as FirebaseAuthSessionProvider
                PaymentInteractorImpl(prefs, analytics, activityHolder, context, prefsStore, appPropertiesProvider, configProvider, tracker, connectivity, networkRepository, platformType, snackbarManager, fallbackRepository, firebaseAuthSessionProvider) as T
            }
            10 -> {
                val sharedModule = singletonCImpl.sharedModule
                val context = singletonCImpl.applicationContextModule.context
                // The "Garvedex" file is separate from the encrypted
                // "app_data" store, so the reset in case 3 does not touch it.
                val sharedPreferences = context.getSharedPreferences("Garvedex", Context.MODE_PRIVATE)
                // The !! makes a null result fail here with NullPointerException instead of inside
                // AppPreferencesStore.
                AppPreferencesStore(sharedPreferences!!) as T
            }
            11 -> {
                val sharedModule = singletonCImpl.sharedModule
                val context = singletonCImpl.applicationContextModule.context
                // Analytics takes the remote config provider and the platform type eagerly, so
                // both exist before AmplitudeAnalyticsImpl is constructed.
                val configProvider = singletonCImpl.provideRemoteConfigProvider.get() as IRemoteConfigProvider
                val platformType = singletonCImpl.providePlatformTypeProvider.get() as PlatformType
                AmplitudeAnalyticsImpl(context, configProvider, platformType) as T
            }
            12 -> {
                val sharedModule = singletonCImpl.sharedModule
                val appPropertiesProvider = singletonCImpl.provideAppPropertiesProvider.get() as AppPropertiesProvider
                val appPreferencesStore = singletonCImpl.provideAppPreferencesStoreProvider.get() as AppPreferencesStore
                val context = singletonCImpl.applicationContextModule.context
                val connectivity = DoubleCheck.lazy<Konnectivity>(singletonCImpl.provideKonnectivityProvider as Provider<Konnectivity>)
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                // Both connectivity and the fallback repository are deferred. Building the remote
                // config provider therefore does not build the fallback repository or its chain
                // until that Lazy is first read.
                val fallbackRepository = DoubleCheck.lazy<IFallbackRepository>(singletonCImpl.provideFallbackRepositoryProvider as Provider<IFallbackRepository>)
                AndroidRemoteConfigProvider(appPropertiesProvider, appPreferencesStore, context, connectivity, tracker, fallbackRepository) as T
            }
            13 -> {
                val appModule = singletonCImpl.appModule
                AppPropertiesProvider() as T
            }
            14 -> {
                val sharedModule = singletonCImpl.sharedModule
                Konnectivity() as T
            }
            15 -> {
                val networkModule = singletonCImpl.networkModule
                // The HTTP client and the integrity, device id, app properties, debug info and
                // platform providers are all fetched now, before FallbackRepository is
                // constructed.
                val client = singletonCImpl.provideHttpClientProvider.get() as HttpClient
                val integrityProvider = singletonCImpl.providePlayIntegrityProvider.get() as IPlayIntegrityProvider
                val deviceIdProvider = singletonCImpl.provideDeviceIdProvider.get() as DeviceIdProvider
                val appPropertiesProvider = singletonCImpl.provideAppPropertiesProvider.get() as AppPropertiesProvider
                val debugInfoProvider = singletonCImpl.provideDebugInfoProvider.get() as DebugInfoProvider
                val platformType = singletonCImpl.providePlatformTypeProvider.get() as PlatformType
                FallbackRepository(client, integrityProvider, deviceIdProvider, appPropertiesProvider, debugInfoProvider, platformType) as T
            }
            16 -> {
                val networkModule = singletonCImpl.networkModule
                // The OkHttp engine with httpClientConfig (JSON, timeouts, logging, base URL). The
                // same instance is handed to both FallbackRepository and NetworkRepository through
                // provideHttpClientProvider.
                HttpClient(OkHttp, httpClientConfig) as T
            }
            17 -> {
                val utilsModule = singletonCImpl.utilsModule
                val context = singletonCImpl.applicationContextModule.context
                PlayIntegrityProviderImpl(context) as T
            }
            18 -> {
                val utilsModule = singletonCImpl.utilsModule
                val context = singletonCImpl.applicationContextModule.context
                DeviceIdProvider(context) as T
            }
            19 -> {
                val utilsModule = singletonCImpl.utilsModule
                DebugInfoProvider() as T
            }
            20 -> {
                val appModule = singletonCImpl.appModule
                // Returns the enum constant rather than a new object, so repeated calls give the
                // identical value.
                PlatformType.MOBILE as T
            }
            21 -> {
                val networkModule = singletonCImpl.networkModule
                val client = singletonCImpl.provideHttpClientProvider.get() as HttpClient
                val tokenProvider = singletonCImpl.provideTokenProvider.get() as TokenProviderImpl
                val appPropertiesProvider = singletonCImpl.provideAppPropertiesProvider.get() as AppPropertiesProvider
                val debugInfoProvider = singletonCImpl.provideDebugInfoProvider.get() as DebugInfoProvider
                // NetworkRepository takes a TokenProviderImpl where FallbackRepository takes the
                // integrity and device id providers. Both take the HTTP client, app properties and
                // debug info.
                NetworkRepository(client, tokenProvider, appPropertiesProvider, debugInfoProvider) as T
            }
            22 -> {
                val networkModule = singletonCImpl.networkModule
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                TokenProviderImpl(tracker) as T
            }
            23 -> {
                val utilsModule = singletonCImpl.utilsModule
                val activityHolder = singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder
                // Like AlertManagerImpl, BrowserOpenerImpl and LoaderDialogImpl below,
                // SnackbarManagerImpl receives the ActivityHolder as its only dependency.
                SnackbarManagerImpl(activityHolder) as T
            }
            24 -> {
                val utilsModule = singletonCImpl.utilsModule
                FirebaseAuthSessionProvider() as T
            }
            25 -> {
                val dataModule = singletonCImpl.dataModule
                // The Realm database and the auth session provider are fetched now. Connectivity
                // and the fallback repository are Lazy handles.
                val realmDatabase = singletonCImpl.generateRealmDatabaseProvider.get() as RealmDatabase
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                val connectivity = DoubleCheck.lazy<Konnectivity>(singletonCImpl.provideKonnectivityProvider as Provider<Konnectivity>)
                val fallbackRepository = DoubleCheck.lazy<IFallbackRepository>(singletonCImpl.provideFallbackRepositoryProvider as Provider<IFallbackRepository>)
                val firebaseAuthSessionProvider = singletonCImpl.provideFirebaseAuthSessionProvider.get() as FirebaseAuthSessionProvider
                ServerRepository(realmDatabase, tracker, connectivity, fallbackRepository, firebaseAuthSessionProvider) as T
            }
            26 -> {
                val dataModule = singletonCImpl.dataModule
                val urlProvider = singletonCImpl.provideDbUrlProvider.get() as DbUrlProvider
                // RealmDatabase takes its location from the DbUrlProvider fetched above.
                RealmDatabase(urlProvider) as T
            }
            27 -> {
                val appModule = singletonCImpl.appModule
                DbUrlProvider() as T
            }
            28 -> {
                val utilsModule = singletonCImpl.utilsModule
                val activityHolder = singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder
                AlertManagerImpl(activityHolder) as T
            }
            29 -> {
                val utilsModule = singletonCImpl.utilsModule
                val context = singletonCImpl.applicationContextModule.context
                ResourcesImpl(context) as T
            }
            30 -> {
                val sharedModule = singletonCImpl.sharedModule
                val repository = singletonCImpl.provideNetworkRepositoryProvider.get() as NetworkRepository
                val connectivity = DoubleCheck.lazy<Konnectivity>(singletonCImpl.provideKonnectivityProvider as Provider<Konnectivity>)
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                LocalNtpProviderImpl(repository, connectivity, tracker) as T
            }
            31 -> {
                val sharedModule = singletonCImpl.sharedModule
                val prefsStore = singletonCImpl.providePreferencesStoreProvider.get() as PreferencesStoreImpl
                val paymentInteractor = singletonCImpl.provideRevenueCatManagerProvider.get() as IPaymentInteractor
                val repository = singletonCImpl.provideNetworkRepositoryProvider.get() as NetworkRepository
                val deviceIdProvider = singletonCImpl.provideDeviceIdProvider.get() as DeviceIdProvider
                // The payment and auth interactors are fetched eagerly here, so building the timer
                // data manager builds both of them. StartUpController, by contrast, takes both as
                // Lazy handles.
                val authInteractor = singletonCImpl.provideAuthInteractorProvider.get() as AuthInteractor
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                SharedTimerDataManagerImpl(prefsStore, paymentInteractor, repository, deviceIdProvider, authInteractor, tracker) as T
            }
            32 -> {
                val sharedModule = singletonCImpl.sharedModule
                val context = singletonCImpl.applicationContextModule.context
                val analytics = singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl
                val activityHolder = singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder
                val snackbarManager = singletonCImpl.provideSnackbarManagerImplProvider.get() as SnackbarManagerImpl
                val alertManager = singletonCImpl.provideAlertManagerProvider.get() as AlertManagerImpl
                val serverRepository = singletonCImpl.provideServerRepositoryProvider.get() as ServerRepository
                val prefs = singletonCImpl.provideAppPreferencesStoreProvider.get() as AppPreferencesStore
                val appReviewManager = singletonCImpl.provideAppReviewManagerProvider.get() as AppReviewManager
                val paymentInteractor = singletonCImpl.provideRevenueCatManagerProvider.get() as IPaymentInteractor
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                val networkRepository = singletonCImpl.provideNetworkRepositoryProvider.get() as NetworkRepository
                val preferencesStore = singletonCImpl.providePreferencesStoreProvider.get() as PreferencesStoreImpl
                val authInteractor = singletonCImpl.provideAuthInteractorProvider.get() as AuthInteractor
                val deviceIdProvider = singletonCImpl.provideDeviceIdProvider.get() as DeviceIdProvider
                val remoteConfigProvider = singletonCImpl.provideRemoteConfigProvider.get() as IRemoteConfigProvider
                val notificationInteractor = singletonCImpl.provideNotificationsInteractorProvider.get() as INotificationInteractor
                val resources = singletonCImpl.provideResourcesProvider.get() as ResourcesImpl
                val connectivity = DoubleCheck.lazy<Konnectivity>(singletonCImpl.provideKonnectivityProvider as Provider<Konnectivity>)
                val localNtpProvider = singletonCImpl.provideLocalNtpProvider.get() as ILocalNtpProvider
                val sharedTimerDataManager = singletonCImpl.provideSharedTimerDataManagerImplProvider.get() as SharedTimerDataManagerImpl
                // Twenty positional arguments, with connectivity the only Lazy one. Building this
                // manager first builds each of the other nineteen dependencies plus whatever they
                // need, which is why StartUpController takes it lazily.
                ShadowSocksManager(context, analytics, activityHolder, snackbarManager, alertManager, serverRepository, prefs, appReviewManager, paymentInteractor, tracker, networkRepository, preferencesStore, authInteractor, deviceIdProvider, remoteConfigProvider, notificationInteractor, resources, connectivity, localNtpProvider, sharedTimerDataManager) as T
            }
            33 -> {
                val sharedModule = singletonCImpl.sharedModule
                val context = singletonCImpl.applicationContextModule.context
                val activityHolder = singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                AppReviewManager(context, activityHolder, tracker) as T
            }
            34 -> {
                val appModule = singletonCImpl.appModule
                val activityHolder = singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder
                val context = singletonCImpl.applicationContextModule.context
                val alertManager = singletonCImpl.provideAlertManagerProvider.get() as AlertManagerImpl
                // MainActivity is passed as a KClass here, as in case 0.
                NotificationInteractorImpl(activityHolder, context, MainActivity::class, alertManager) as T
            }
            35 -> {
                val sharedModule = singletonCImpl.sharedModule
                val repository = singletonCImpl.provideNetworkRepositoryProvider.get() as NetworkRepository
                val connectivity = DoubleCheck.lazy<Konnectivity>(singletonCImpl.provideKonnectivityProvider as Provider<Konnectivity>)
                val tracker = singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl
                // Same shape as the NTP provider in case 30: the network repository and tracker
                // are fetched now, and connectivity is deferred.
                RemoteSettingsProvider(repository, connectivity, tracker) as T
            }
            36 -> {
                val utilsModule = singletonCImpl.utilsModule
                NavigationHolderImpl() as T
            }
            37 -> {
                val sharedModule = singletonCImpl.sharedModule
                val context = singletonCImpl.applicationContextModule.context
                val notificationInteractor = singletonCImpl.provideNotificationsInteractorProvider.get() as INotificationInteractor
                val activityHolder = singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder
                // AppPermissionManager takes the notification interactor eagerly, along with the
                // context and activity holder.
                AppPermissionManager(context, notificationInteractor, activityHolder) as T
            }
            38 -> {
                val appModule = singletonCImpl.appModule
                val activityHolder = singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder
                LoaderDialogImpl(activityHolder) as T
            }
            // AppEventRepository, NavigationHolderImpl, DebugInfoProvider, DbUrlProvider,
            // AppPropertiesProvider and Konnectivity take no constructor arguments, so their
            // branches never trigger another get() call.
            39 -> {
                val appModule = singletonCImpl.appModule
                AppEventRepository() as T
            }
            40 -> {
                val utilsModule = singletonCImpl.utilsModule
                val activityHolder = singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder
                BrowserOpenerImpl(activityHolder) as T
            }
            41 -> {
                val utilsModule = singletonCImpl.utilsModule
                val context = singletonCImpl.applicationContextModule.context
                AndroidClipboardManager(context) as T
            }
            else -> throw AssertionError(id)
        }
    }
}
