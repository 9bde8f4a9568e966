/*
 * Loads a set of remote configuration tokens, trying Firebase Remote Config first and a fallback
 * repository second, and publishes the result through the state and tokens flows. initialize
 * launches a loop of up to INIT_RETRY_CYCLE_MAX cycles on an IO scope. Each cycle tries the
 * Firebase loader and then the fallback loader, and the first success ends the loop. Before the
 * tokens are published, a device id is stored in preferences once. preInitialize watches
 * connectivity, and a reconnect while in ERROR resets the cycle counter and starts loading again.
 */
package app.garvedex.core.shared.flow.impl

import android.content.Context

import app.garvedex.core.data.fallback.FallbackRemoteConfig
import app.garvedex.core.data.fallback.FallbackRemoteConfig.Companion.asFirebaseLikeStringOrNull
import app.garvedex.core.data.fallback.IFallbackRepository
import app.garvedex.core.model.LavaPrices
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.put
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.network.util.sharedJson

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException

import com.plusmobileapps.konnectivity.Konnectivity

import java.util.UUID

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Implements IRemoteConfigProvider. The Konnectivity and fallback repository dependencies are
 * dagger.Lazy, so they are only built on first get().
 */
class AndroidRemoteConfigProvider(
    appPropertiesProvider: AppPropertiesProvider,
    appPreferencesStore: AppPreferencesStore,
    context: Context,
    private val connectivity: dagger.Lazy<Konnectivity>,
    private val tracker: ErrorTrackerImpl,
    fallbackRepository: dagger.Lazy<IFallbackRepository>,
) : IRemoteConfigProvider {

    private val logger = getLogger()

    private val deviceIdInitializer = DeviceIdState(appPreferencesStore, context)
    private val primaryTokensLoader = FirebaseTokensLoader(appPropertiesProvider, tracker)
    private val fallbackTokensLoader = FallbackTokensLoader(fallbackRepository, tracker)

    /**
     * SupervisorJob keeps one failed child, such as a loader job, from cancelling the connectivity
     * collector started in the same scope.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO +
            SupervisorJob(),
    )

    @Volatile
    private var initRetryCycleCount = 0

    /**
     * Kept so a reconnect can cancel the running loop before starting a new one.
     */
    @Volatile
    private var loaderJob: Job? = null

    /**
     * Moves from INITIAL to LOADING to READY, or to ERROR after the last cycle fails.
     */
    override val state: MutableStateFlow<IRemoteConfigProvider.State> = MutableStateFlow(IRemoteConfigProvider.State.INITIAL)
    /**
     * Stays null until the first load succeeds and is set just before state turns READY.
     */
    override val tokens: MutableStateFlow<IRemoteConfigProvider.Tokens?> = MutableStateFlow<IRemoteConfigProvider.Tokens?>(null)

    /**
     * Collection starts only here, so reconnect recovery does nothing unless preInitialize has
     * been called.
     */
    override fun preInitialize() {
        connectivity.get().isConnectedState
            .onEach { connected -> onNetworkConnectedChanged(connected) }
            .launchIn(scope)
    }

    override fun initialize() {
        logger.i { "[initialize] invoked state = ${state.value}" }
        // Only INITIAL or ERROR passes this guard, so repeated calls during a load or after
        // success are ignored.
        if (state.value == IRemoteConfigProvider.State.LOADING || state.value == IRemoteConfigProvider.State.READY) return

        state.value = IRemoteConfigProvider.State.LOADING

        loaderJob = scope.launch {
            runInitializationCycles()
        }
    }

    // Restarts loading from scratch once the network comes back after all cycles failed
    private fun onNetworkConnectedChanged(connected: Boolean) {
        if (!connected) return

        logger.i { "[onNetworkConnected] currentState = ${state.value}" }
        // Only ERROR triggers a restart. The counter is reset first because
        // runInitializationCycles would otherwise see it at INIT_RETRY_CYCLE_MAX and skip its loop
        // entirely.
        if (state.value == IRemoteConfigProvider.State.ERROR) {
            initRetryCycleCount = 0
            loaderJob?.cancel()
            loaderJob = null

            initialize()
        }
    }

    private suspend fun runInitializationCycles() {
        while (initRetryCycleCount < INIT_RETRY_CYCLE_MAX) {
            // The counter is the instance field rather than a local, so a restart after a
            // reconnect begins counting from whatever value onNetworkConnectedChanged left.
            initRetryCycleCount++
            val cycle = initRetryCycleCount
            logger.i { "[runInitializationCycles] cycle $cycle/$INIT_RETRY_CYCLE_MAX" }

            primaryTokensLoader.load()
                .onSuccess { loadedTokens ->
                    logger.d { "remote config loaded from firebase" }
                    onTokensLoaded(loadedTokens)
                    // onSuccess is inline, so this return leaves runInitializationCycles itself
                    // and ends the loop, not just the lambda.
                    return
                }
                .onFailure {
                    logger.e(it) { "[runInitializationCycles] Firebase remote config failed on cycle $cycle, trying fallback" }
                    // Client exceptions are logged but not sent to the tracker. Either way the
                    // cycle continues to the fallback loader.
                    if (it is FirebaseRemoteConfigClientException) return@onFailure
                    tracker.trackNonFatalException(it as? Exception ?: Exception(it))
                }

            fallbackTokensLoader.load()
                .onSuccess { fallbackLoadedTokens ->
                    logger.d { "remote config loaded from fallback" }
                    onTokensLoaded(fallbackLoadedTokens)
                    return
                }
                .onFailure {
                    tracker.trackNonFatalException(it as? Exception ?: Exception(it))
                    logger.e(it) { "[runInitializationCycles] Fallback remote config failed on cycle $cycle" }
                }

            // After the final failed cycle, state becomes ERROR with no trailing delay. With 1000
            // cycles and 2000 ms delays, that comes after 999 waits, about 33 minutes plus load
            // time.
            if (cycle == INIT_RETRY_CYCLE_MAX) {
                state.value = IRemoteConfigProvider.State.ERROR
                logger.w { "[runInitializationCycles] all $INIT_RETRY_CYCLE_MAX combined retry cycles exhausted" }
                return
            }

            delay(INIT_RETRY_CYCLE_DELAY_MS)
        }
    }

    private fun onTokensLoaded(tokens: IRemoteConfigProvider.Tokens) {
        // Runs on the loader's IO thread before the tokens are published, so the device id is
        // stored before READY is observed.
        deviceIdInitializer.get()

        this.tokens.value = tokens
        state.value = IRemoteConfigProvider.State.READY
    }

    companion object {
        // All-zero advertising id, treated as missing
        val VALID_UUID_REGEX = Regex("^0{8}-0{4}-0{4}-0{4}-0{12}$")

        // Keys requested from Firebase remote config and from the fallback repository
        val REMOTE_CONFIG_KEYS = listOf<String>(
            "garvedex_android_revenuecat",
            "garvedex_android_amplitude",
            "garvedex_android_tv_amplitude",
            "garvedex_android_appsflyer",
            "garvedex_android_qonversion",
            "garvedex_android_auth_apple_url_prefix",
            "garvedex_android_tv_link_url_prefix",
            "garvedex_android_lava_prices",
            "garvedex_android_timer_on",
            "garvedex_android_timer_limit",
        )

        private const val INIT_RETRY_CYCLE_MAX = 1000
        private const val INIT_RETRY_CYCLE_DELAY_MS = 2000L
    }

    /**
     * Makes sure a device id exists in preferences, taking it from the advertising id client and
     * otherwise from a random UUID.
     */
    private class DeviceIdState {

        private val appPreferencesStore: AppPreferencesStore
        private val context: Context
        private val logger = getLogger()

        constructor(appPreferencesStore: AppPreferencesStore, context: Context) {
            this.appPreferencesStore = appPreferencesStore
            this.context = context
        }

        fun get() {
            var adId: String?
            val storedAdId = appPreferencesStore.deviceUserId
            logger.i { "[initializeDeviceId] storedAdId=$storedAdId" }
            // An id that is already stored is kept, so the lookup and write happen only when
            // deviceUserId is null.
            if (storedAdId != null) {
                return
            } else {
                try {
                    // Any exception from the advertising id lookup falls through to a random UUID
                    // instead of failing the token load.
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    val isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled
                    logger.i { "[initializeDeviceId] isLimitAdTrackingEnabled=$isLimitAdTrackingEnabled" }
                    adId = adInfo.id
                } catch (e: Exception) {
                    logger.e(e) { "[initializeDeviceId] Error! Generating random UUID" }
                    adId = UUID.randomUUID().toString()
                }
                logger.i { "[initializeDeviceId] rawAdId=$adId" }
                // A null or empty id, or one matching VALID_UUID_REGEX, is replaced with a random
                // UUID.
                if (adId == null || adId.isEmpty() || VALID_UUID_REGEX.matches(adId)) {
                    adId = UUID.randomUUID().toString()
                }
                logger.i { "[initializeDeviceId] adId=$adId" }
                appPreferencesStore.sharedPreferences.put("user_id", adId)
            }
        }
    }

    /**
     * Reads each token by indexing REMOTE_CONFIG_KEYS, so the order of that list must match the
     * Tokens fields it feeds.
     */
    private class FirebaseTokensLoader(
        private val appPropertiesProvider: AppPropertiesProvider,
        private val tracker: ErrorTrackerImpl
    ) {
        /**
         * Lazy, so FirebaseRemoteConfig.getInstance() is first called during the first load.
         */
        private val remoteConfig: FirebaseRemoteConfig by lazy { FirebaseRemoteConfig.getInstance() }

        suspend fun load(): Result<IRemoteConfigProvider.Tokens> {
            return runCatching {
                val task = remoteConfig.fetchAndActivate()
                // Bridges the fetchAndActivate task into the coroutine. A task failure is rethrown
                // here and becomes a failed Result through runCatching. The activated flag is not
                // used, and values are read after the task completes.
                suspendCancellableCoroutine<Boolean> { continuation ->
                    task.addOnSuccessListener { activated -> continuation.resume(activated) }
                    task.addOnFailureListener { exception -> continuation.resumeWithException(exception) }
                }

                // Invalid lava prices JSON yields null without failing the load. The timer limit
                // is read as a Long and narrowed with toInt.
                IRemoteConfigProvider.Tokens(
                    revenueCatToken = remoteConfig.getString(REMOTE_CONFIG_KEYS[0]),
                    amplitudeKey = remoteConfig.getString(REMOTE_CONFIG_KEYS[1]),
                    amplitudeTvKey = remoteConfig.getString(REMOTE_CONFIG_KEYS[2]),
                    appsflyerKey = remoteConfig.getString(REMOTE_CONFIG_KEYS[3]),
                    qonversionKey = remoteConfig.getString(REMOTE_CONFIG_KEYS[4]),
                    authAppleUrlPrefix = remoteConfig.getString(REMOTE_CONFIG_KEYS[5]),
                    tvLinkUrlPrefix = remoteConfig.getString(REMOTE_CONFIG_KEYS[6]),
                    lavaPrices = runCatching { sharedJson.decodeFromString(LavaPrices.serializer(), remoteConfig.getString(REMOTE_CONFIG_KEYS[7])) }.getOrNull(),
                    isVpnTimerEnabled = remoteConfig.getBoolean(REMOTE_CONFIG_KEYS[8]),
                    vpnTimerMinutes = remoteConfig.getLong(REMOTE_CONFIG_KEYS[9]).toInt(),
                )
            }
        }
    }

    /**
     * Builds the same Tokens from the fallback repository, reading each key by its index in
     * REMOTE_CONFIG_KEYS.
     */
    private class FallbackTokensLoader(
        private val fallbackRepository: dagger.Lazy<IFallbackRepository>,
        private val tracker: ErrorTrackerImpl,
    ) {
        suspend fun load(): Result<IRemoteConfigProvider.Tokens> {
            return runCatching {
                // getOrThrow turns a failed repository Result into an exception, which the outer
                // runCatching returns as a failure.
                val fallbackConfig = fallbackRepository.get()
                    .fetchRemoteConfigFallback(REMOTE_CONFIG_KEYS)
                    .getOrThrow()
                // Read as Firebase reads its values: a missing key is "", false or 0.
                fun string(index: Int): String =
                    fallbackConfig.values[REMOTE_CONFIG_KEYS[index]].asFirebaseLikeStringOrNull() ?: ""
                // The boolean is true only when string(8) matches FallbackRemoteConfig.TRUE_REGEX.
                // The minutes value parses string(9) as a Long, so "15" gives 15, while a missing
                // or non-numeric value gives 0.
                IRemoteConfigProvider.Tokens(
                    revenueCatToken = string(0),
                    amplitudeKey = string(1),
                    amplitudeTvKey = string(2),
                    appsflyerKey = string(3),
                    qonversionKey = string(4),
                    authAppleUrlPrefix = string(5),
                    tvLinkUrlPrefix = string(6),
                    lavaPrices = runCatching { sharedJson.decodeFromString(LavaPrices.serializer(), string(7)) }.getOrNull(),
                    isVpnTimerEnabled = FallbackRemoteConfig.TRUE_REGEX.matches(string(8)),
                    vpnTimerMinutes = string(9).toLongOrNull()?.toInt() ?: 0,
                )
            }
        }
    }
}
