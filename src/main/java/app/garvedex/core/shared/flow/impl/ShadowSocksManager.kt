/*
 * Runs a Shadowsocks VPN connection for the app and keeps a daily free-time timer for users
 * without a subscription. The active server comes from the repository list and a stored
 * "ActiveServer" key; connecting fetches a proxy config for it, then reuses or creates a local
 * profile. Connection state is published through a replayed shared flow. After payment and NTP are
 * ready, subscription changes and connected/disconnected transitions drive the timer, which counts
 * seconds, turns what is left into a lock state, disconnects at zero and uploads stored timer JSON
 * to the backend. All background work shares one IO scope whose SupervisorJob keeps one failed
 * coroutine from cancelling the rest.
 */
package app.garvedex.core.shared.flow.impl

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.data.server.IVpnManager
import app.garvedex.core.data.server.IVpnManager.TimeLockState
import app.garvedex.core.data.server.IVpnManager.TimerInfoInitState
import app.garvedex.core.model.Server
import app.garvedex.core.model.StoredVpnProfileItem
import app.garvedex.core.model.StoredVpnProfiles
import app.garvedex.core.model.VPNState
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.ILocalNtpProvider
import app.garvedex.core.utils.INotificationInteractor
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.core.utils.impl.DeviceIdProvider
import app.garvedex.core.utils.impl.PreferencesStoreImpl
import app.garvedex.core.utils.impl.ResourcesImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.io.R
import app.garvedex.network.model.NetworkResult
import app.garvedex.network.repository.NetworkRepository
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import com.plusmobileapps.konnectivity.Konnectivity
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Most dependencies are public vals, and the helper classes for connecting, reconnecting,
 * pre-initializing and timer handling are each constructed with this manager.
 */
class ShadowSocksManager(
    val context: Context,
    val analytics: AmplitudeAnalyticsImpl,
    private val activityHolder: ActivityHolder,
    val snackbarManager: SnackbarManagerImpl,
    private val alertManager: AlertManagerImpl,
    private val serverRepository: ServerRepository,
    val prefs: AppPreferencesStore,
    val appReviewManager: AppReviewManager,
    val paymentInteractor: IPaymentInteractor,
    val tracker: ErrorTrackerImpl,
    private val repository: NetworkRepository,
    private val preferencesStore: PreferencesStoreImpl,
    private val authInteractor: AuthInteractor,
    val deviceIdProvider: DeviceIdProvider,
    remoteConfigProvider: IRemoteConfigProvider,
    private val notificationInteractor: INotificationInteractor,
    private val resources: ResourcesImpl,
    val connectivity: Lazy<Konnectivity>,
    val localNtpProvider: ILocalNtpProvider,
    val sharedTimerDataManager: SharedTimerDataManagerImpl,
) : IVpnManager {
    /**
     * Stays null until onAfterVpnTimerDataLoaded stores a value. While it is null,
     * onVpnTimerSecondPassedForToday does nothing, so ticks arriving before the restore are not
     * counted.
     */
    var vpnTimerElapsedSecondsForToday: Int? = null
    /**
     * Only reconnect replaces this job, cancelling the previous one first. A second reconnect
     * within the 50 ms delay therefore drops the pending one.
     */
    var connectOrReconnectJob: Job? = null

    val logger = getLogger()

    val connection by lazy { ShadowsocksConnection() }
    val callback by lazy { ShadowSocksManagerCallback(manager = this) }

    /**
     * Read once on first use and then used as the device key for every timer upload.
     */
    private val deviceHwid: String by lazy {
        deviceIdProvider.getDeviceId()
    }


    /**
     * Runs on Dispatchers.IO with a SupervisorJob, so a failure in one launched flow or coroutine
     * leaves the other collectors running.
     */
    val scope = CoroutineScope(
        Dispatchers.IO +
            SupervisorJob()
    )

    /**
     * Started eagerly with false as the initial value. Reads made before remote config answers see
     * false, so sendVpnTimerValue and the timer handling in onAfterIsVpnConnectedChange do nothing
     * until then.
     */
    override val isTimerFeatureEnabled = remoteConfigProvider
        .observeBool(RemoteConfigFlag.EnableVpnTimerKey)
        .stateIn(scope, SharingStarted.Eagerly, false)

    override val timerInfoInitState = MutableStateFlow(TimerInfoInitState.INITIAL)
    /**
     * Set only by onAfterVpnTimerDataLoaded. switchVpnState reads it to refuse connecting once
     * today's time is used up.
     */
    override val timeLockState = MutableStateFlow<TimeLockState>(TimeLockState.NoLock)

    /**
     * Replay of 1 seeded with Stopped means every collector, including `firstOrNull()` in
     * `onNoPremium`, gets a state at once instead of suspending until the service reports one.
     * Dropping the oldest keeps tryEmit from failing while a collector is still busy, so the
     * latest state always lands.
     */
    override val vpnState = MutableSharedFlow<VPNState>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    ).apply {
        tryEmit(VPNState.Stopped)
    }

    /**
     * Holds the active server's key when the user switches off with a subscription or is refused
     * by the daily lock.
     */
    var disconnectedServerKey: String? = null
    var reconnectFromMenu = false

    /**
     * Stays null until postActiveServer runs. getActiveServer falls back to the first available
     * server without writing it here.
     */
    override val activeServer = MutableStateFlow<Server?>(null)
    /**
     * The extra buffer of one lets tryEmit in switchVpnState hold one pending dialog signal for a
     * collector that is busy. A second signal while the buffer is full is not kept.
     */
    override val shouldOpenVpnTimerInfoDialog = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
    )

    var launcher: ActivityResultLauncher<Void?>? = null

    /**
     * Both repository hooks lead to setActiveServer, so the active server is chosen again whenever
     * a server list arrives. The error hook shows a load-failure alert.
     */
    init {
        serverRepository.setCallbackLambda {
            setActiveServer()
        }

        serverRepository.setErrorLambda {
            alertManager.showAlert { messageStr = context.getString(R.string.error_message_load_servers) }
        }

        // Runs on the IO scope, so construction returns at once while initInternal waits for
        // readiness.
        scope.launch {
            initInternal()
        }

        serverRepository.onServersListObtained = {
            setActiveServer()
        }
    }

    suspend fun initInternal() {
        // Suspends until payment and NTP state are both READY, so `hasSubscription.value` and
        // server time below read loaded data rather than defaults.
        paymentInteractor.state.firstOrNull(ShadowSocksManagerReadyCheck()::invoke)
        localNtpProvider.state.firstOrNull(::isNtpStateReady)

        // Each value emitted by hasSubscription is passed to the initInternal(isPremium) overload.
        // The collection lasts for the life of the scope.
        paymentInteractor.hasSubscription
            .onEach {
                val isTimerEnabled = isTimerFeatureEnabled.value

                logger.i { "[ShadowSocksManager.init.hasSubscription.launchIn] paymentInteractor.hasSubscription=$it isTimerFeatureEnabled=${isTimerEnabled}" }

                initInternal(isPremium = it)
            }
            .launchIn(scope)

        // Subscribers have no time limit, so their timer state is READY at once. Others restore
        // today's elapsed seconds first, which moves the state through LOADING.
        if (!paymentInteractor.hasSubscription.value) {
            scope.launch {
                initVpnTimerState()
            }
        } else {
            timerInfoInitState.value = TimerInfoInitState.READY
        }

        // Mapping to a Boolean and dropping repeats means the handler runs only on transitions
        // into or out of Connected. The seeded Stopped gives one initial false, and later
        // non-Connected states in a row are skipped.
        vpnState
            .map {
                logger.i { "[ShadowSocksManager.init.vpnState.map] paymentInteractor.hasSubscription=${paymentInteractor.hasSubscription.value} vpnState=$it" }

                it == VPNState.Connected
            }
            .distinctUntilChanged()
            .onEach {
                logger.i { "[ShadowSocksManager.init.vpnState.launchIn] paymentInteractor.state=${paymentInteractor.state.value} isConnected=$it" }

                VpnConnectedChangeHandler(this).handle(isConnected = it)
                // After every connected or disconnected transition, the stored timer JSON is
                // uploaded when the feature is enabled.
                sendVpnTimerValue()
            }
            .launchIn(scope)

        // Analytics see every raw state, repeats included, unlike the transition collector above.
        vpnState
            .onEach { VpnStateAnalyticsHandler(this).handle(it) }
            .launchIn(scope)
    }

    /**
     * Sends the multi-process stored timer JSON under the device key. A success is ignored, a
     * network error is reported to Core.tracker as a non-fatal VpnTimerException with its cause,
     * and a missing JSON only logs a warning.
     */
    suspend fun sendVpnTimerValue() {
        val isTimerEnabled = isTimerFeatureEnabled.value

        if (!isTimerEnabled) return

        preferencesStore
            .restoreStringMultiProcess()
            ?.let { json ->
                val response = repository.setVpnTimerJson(
                    deviceHwid = deviceHwid,
                    json = json,
                )

                logger.i { "[sendVpnTimerValue] deviceHwid=$deviceHwid json=$json response=$response" }

                when (response) {
                    is NetworkResult.Success -> Unit

                    is NetworkResult.NetworkError -> {
                        val errorMessage =
                            "[sendVpnTimerValue] Error=${response.errorResponse}"
                        Core.tracker?.trackNonFatalException(
                            VpnTimerException(
                                text = errorMessage,
                                errorCauseExceptionMessage = response.cause?.message,
                                errorCauseException = response.cause,
                            )
                        )
                    }
                }
            }
            ?: run {
                logger.w { "[sendVpnTimerValue] stored json is null, skipping" }
            }
    }

    /**
     * If the current server is premium, the VPN is stopped and the first entry of availableServers
     * becomes active, with its key saved. Otherwise, if already connected, the connected path is
     * run again so the free-time timer starts for the now non-paying user.
     */
    suspend fun onNoPremium() {
        logger.i { "[onNoPremium]" }

        if (activeServer.value?.isPremium == true) {
            disconnect()
            val firstFreeServer = serverRepository.availableServers.value.firstOrNull()
            logger.i { "[onNoPremium] firstFreeServer=$firstFreeServer" }

            firstFreeServer?.let {
                prefs.put("ActiveServer", it.keyId.toString())
                postActiveServer(it)
            }
        } else {
            // Returns immediately because vpnState replays its latest value.
            val currentVpnState = vpnState.firstOrNull()
            if (currentVpnState == VPNState.Connected) {
                onAfterIsVpnConnectedChange(isConnected = true)
            }
        }
    }

    /**
     * With no stored key, the first server is posted, and the loop then finds no match and posts
     * it again. Example: stored "b" with servers [a, b] posts b only; stored "z" matches nothing
     * and posts a.
     */
    fun setActiveServer() {
        logger.i { "[setActiveServer]" }
        val servers = serverRepository.availableServers.value

        prefs.sharedPreferences.apply {
            if (getString("ActiveServer", null) == null) {
                servers.firstOrNull()?.let {
                    postActiveServer(it)
                }
            }

            var configured = false

            servers.forEach {
                val isEqual = it.keyId == getString("ActiveServer", null)

                logger.i {
                    "[setActiveServer][forEach] isEqual=$isEqual: ${it.keyId} == ${getString("ActiveServer", null)}"
                }

                if (it.keyId == getString("ActiveServer", null)) {
                    postActiveServer(it)

                    configured = true
                }
            }

            if (!configured) {
                servers.firstOrNull()?.let {
                    postActiveServer(it)
                }
            }
        }
    }

    /** ACTIVE SERVER **/

    fun postActiveServer(server: Server) {
        logger.i { "[postActiveServer] server = $server" }
        // Also records the server key as the analytics user property "server_current".
        activeServer.value = server
        analytics.setUserProperty("server_current", server.keyId)
    }

    override fun getActiveServer(): Server? {
        return if (activeServer.value != null) {
            activeServer.value
        } else {
            val servers = serverRepository
                .availableServers
                .value

            servers.firstOrNull()
        }
    }

    /**
     * Names that VPNState.findByName does not recognise are ignored, leaving the published state
     * unchanged.
     */
    fun updateVPNStateByStateName(state: String) {
        logger.i { "[updateVPNState] state = $state" }

        val state = VPNState.findByName(state) ?: return

        vpnState.tryEmit(state)
    }

    /**
     * Returns true once a profile has been handled after a successful config fetch, and false on
     * other errors or once attempt exceeds 3. That limit stops the token-refresh recursion from
     * looping on repeated "Invalid token" replies.
     */
    suspend fun checkOrCreateVpnProfileIfNotExists(
        server: Server,
        attempt: Int,
    ): Boolean {
        if (attempt > 3) {
            logger.e { "[checkOrCreateVpnProfileIfNotExists] Max attempt count reached, skipping! server = $server" }

            return false
        }

        val storedVpnProfilesJson = preferencesStore.preferences.getString("STORED_VPN_PROFILES", "")

        // Stored profiles are a JSON map keyed by server id, each entry holding host, config text
        // and the local profile id.
        val storedVpnProfiles = storedVpnProfilesJson?.let {
            preferencesStore.gson.fromJson(
                storedVpnProfilesJson,
                StoredVpnProfiles::class.java
            )
        }

        val vpnProfiles = storedVpnProfiles
            ?.items
            ?.toMutableMap()
            ?: mutableMapOf()

        logger.i { "[checkOrCreateVpnProfileIfNotExists] requesting config " }
        val configResponse = repository.proxyGetConfigByHost(server.host)
        logger.i { "[checkOrCreateVpnProfileIfNotExists] request=${server.host} configResponse=${configResponse.javaClass.simpleName} " }

        when (configResponse) {
            is NetworkResult.Success -> {
                val config = configResponse.value.config
                val eventData = mapOf(
                    "server" to server.nameRu,
                    "host" to server.host,
                )
                analytics.amplitude?.track("main_get_config_success", eventData)
                analytics.logger.i { "main_get_config_success $eventData" }

                // An existing profile is reused only when both host and config text match what was
                // stored. Any difference creates a new profile and replaces the stored entry for
                // that server.
                var isProfileDataSame = vpnProfiles[server.id]
                    ?.let {
                        it.host == server.host && it.config == config
                    }
                    ?: run {
                        false
                    }

                if (isProfileDataSame) {
                    Core.switchProfile(vpnProfiles[server.id]!!.profileId)
                    return true
                } else {
                    logger.i {
                        "[checkOrCreateVpnProfileIfNotExists] " +
                            "isProfileDataSame=$isProfileDataSame " +
                            "storedProfileId=${vpnProfiles[server.id]?.profileId}"
                    }
                }

                val newProfileId = createProfile(config)
                logger.i { "[checkOrCreateVpnProfileIfNotExists] newProfileId=$newProfileId" }

                // When createProfile yields null, nothing is stored and no profile switch happens.
                newProfileId?.let {
                    vpnProfiles[server.id] = StoredVpnProfileItem(
                        id = server.id,
                        host = server.host,
                        config = config,
                        profileId = newProfileId,
                    )

                    val item = StoredVpnProfiles(items = vpnProfiles)

                    preferencesStore.preferences.edit()
                        .putString(
                            "STORED_VPN_PROFILES",
                            preferencesStore.gson.toJson(item, StoredVpnProfiles::class.java),
                        )
                        .apply()
                    Core.switchProfile(newProfileId)
                }

                return true
            }

            is NetworkResult.NetworkError -> {
                // An "Invalid token" detail refreshes the Firebase id token and retries the whole
                // fetch with attempt + 1.
                if (
                    configResponse.errorResponse?.detail?.contains("Invalid token") == true
                ) {
                    // Refresh the token and try again
                    authInteractor.updateIdTokenInternal(Firebase.auth.currentUser, null)

                    return checkOrCreateVpnProfileIfNotExists(server, attempt + 1)
                }

                // Any other error is tracked with the error response, shown as a snackbar and
                // followed by a disconnect.
                val eventData = mapOf(
                    "server" to server.nameRu,
                    "host" to server.host,
                    "email" to configResponse.errorResponse.toString(),
                )
                analytics.amplitude?.track("main_get_config_fail", eventData)
                analytics.logger.i { "main_get_config_fail $eventData" }

                snackbarManager.show { textRes = R.string.snack_bar_error }
                disconnect()

                return false
            }
        }
    }

    /**
     * Parses profile URLs out of the config text and inserts only the first one. Its id is reset
     * to 0 so the DAO assigns a new one, and its order is the next free order or 0. Any exception
     * is logged and gives null.
     */
    fun createProfile(data: String?): Long? {
        try {
            val profiles = Profile.findAllUrls(data).toList()

            if (profiles.isNotEmpty()) {
                val iterator = profiles.iterator()
                if (iterator.hasNext()) {
                    val import = iterator.next()
                    import.id = 0L
                    import.userOrder = PrivateDatabase.profileDao.nextOrder() ?: 0L
                    import.id = PrivateDatabase.profileDao.create(import)
                    return import.id
                }
                logger.i { "[createProfile] ${context.getString(R.string.action_import_msg)}" }
            }
        } catch (e: Exception) {
            logger.e(e) { "[createProfile] Error!" }
        }

        return null
    }

    /** Connection **/

    override fun switchVpnState(isEnabled: Boolean) {
        // There are four paths. Enabling while locked stops the VPN and asks for the timer dialog.
        // Enabling otherwise connects in the background. Disabling with a subscription just
        // disconnects. Disabling without one also detaches the timer callback.
        val lockState = timeLockState.value
        val hasSubscription = paymentInteractor.hasSubscription.value

        logger.i { "[switchVpnState] isEnabled=$isEnabled timeLockState=$lockState hasSubscription=$hasSubscription" }

        if (isEnabled) {
            if (lockState == TimeLockState.LockedForToday) {
                disconnectedServerKey = getActiveServer()?.keyId
                disconnect()

                shouldOpenVpnTimerInfoDialog.tryEmit(Unit)
                return
            }

            scope.launch {
                switchVpnStateAndConnect()
            }
            return
        }

        if (hasSubscription) {
            disconnectedServerKey = getActiveServer()?.keyId
            disconnect()
            return
        }

        // The timer callback is detached before the upload and the disconnect start. Those two run
        // in separate coroutines, so their order is not fixed.
        connection.safeCallService { service -> service.unregisterCallback(callback) }
        scope.launch {
            switchVpnStateSend()
        }
        scope.launch {
            switchVpnStateDisconnect()
        }
    }

    override fun reconnect(server: Server) {
        // The VPN is stopped first, and the reconnect body runs after a 50 ms delay in a job that
        // a later reconnect can cancel.
        disconnect()
        connectOrReconnectJob?.cancel()
        connectOrReconnectJob = scope.launch {
            delay(50)
            ReconnectCoroutine(this@ShadowSocksManager, server)()
        }
    }

    suspend fun connect(server: Server) = ShadowSocksManagerConnect(this, server).run()

    /**
     * The StartService result is true when the VPN permission was refused or the service could
     * not start; the Connecting state then ends.
     */
    fun onStartServiceResult(isFailed: Boolean) {
        logger.i { "[onStartServiceResult] isFailed=$isFailed" }
        if (isFailed) vpnState.tryEmit(VPNState.Stopped)
    }

    /**
     * Runs the auto-reconnect on network return for the life of the app.
     */
    override fun preInitialize() {
        scope.launch { PreInitializeCoroutine(this@ShadowSocksManager)() }
    }

    /**
     * The VPN service could not start: the alert offers the battery optimisation settings.
     */
    fun onServiceStartUpFailure() {
        alertManager.showAlert { ShadowSocksManagerHandler(this@ShadowSocksManager, 1).invoke(this) }
    }

    override fun disconnect() {
        // The close broadcast is limited to the app's own package. Stopped is emitted at once
        // rather than waiting for the service to report it.
        Core.app.sendBroadcast(
            Intent("com.github.shadowsocks.CLOSE").setPackage(Core.app.packageName)
        )

        vpnState.tryEmit(VPNState.Stopped)
    }

    /** VPN Timer **/

    fun onAfterIsVpnConnectedChange(isConnected: Boolean) {
        // Only users without a subscription and with the timer feature enabled are affected.
        val hasSubscription = paymentInteractor.hasSubscription.value
        val isEnabled = isTimerFeatureEnabled.value

        logger.i {
            "[onAfterIsVpnConnectedChange] " +
                "hasSubscription=${hasSubscription} " +
                "isConnected=$isConnected " +
                "isTimerFeatureEnabled=$isEnabled"
        }

        if (!hasSubscription && isEnabled) {
            if (isConnected) {
                handleTimerOnVpnConnected()
            } else {
                handleTimerOnVpnDisconnected()
            }
        }
    }

    private suspend fun initVpnTimerState() {
        logger.i { "[initVpnTimerState]" }

        timerInfoInitState.value = TimerInfoInitState.LOADING

        // Restores today's seconds from the stored timer data (or the backend's), with the day
        // boundary taken from server time; it sets READY itself.
        tryRestoreLimitsOrRequestFromBackend()

        logger.i { "Timer vpnTimerElapsedSecondsForToday=$vpnTimerElapsedSecondsForToday" }

        // Hands the service to the callback's onServiceConnected once the restore has finished.
        connection.safeCallService(callback::onServiceConnected)
    }

    /**
     * Each tick adds one second and recomputes the lock state, for example 100 becoming 101.
     */
    fun onVpnTimerSecondPassedForToday() {
        vpnTimerElapsedSecondsForToday?.let { current ->
            val updatedSeconds = current + 1
            vpnTimerElapsedSecondsForToday = updatedSeconds

            onAfterVpnTimerDataLoaded(
                elapedSecodsDurationParam = updatedSeconds,
            )
        }
    }

    private fun handleTimerOnVpnConnected() {
        logger.i { "[handleTimerOnVpnConnected]" }

        // Detaching before attaching again keeps repeated connected transitions from registering
        // the same callback twice.
        connection.safeCallService { service -> service.unregisterCallback(callback) }

        scope.launch {
            connection.safeCallService { service -> service.registerCallback(callback) }
            ShadowSocksManagerHandleTimer(this@ShadowSocksManager)()
        }
    }

    private fun handleTimerOnVpnDisconnected() {
        logger.i { "[handleTimerOnVpnDisconnected]" }

        connection.safeCallService { service -> service.unregisterCallback(callback) }

        // On disconnect the timer stops counting and today's stored value is uploaded.
        scope.launch {
            sendVpnTimerValue()
        }
    }

    fun onAfterVpnTimerDataLoaded(
        elapedSecodsDurationParam: Int,
    ) {
        // Remaining time is the daily free allowance minus elapsed seconds. With an allowance of
        // 600, elapsed 550 gives TimeLockWillHappenSoon(50), while elapsed 600 or more gives
        // LockedForToday and a disconnect.
        vpnTimerElapsedSecondsForToday = elapedSecodsDurationParam

        val updatatedElapedSecodsDurationParam = (Core.vpnTimerFreeSecondsPerDay - elapedSecodsDurationParam)

        if (updatatedElapedSecodsDurationParam > 0) {
            timeLockState.value = TimeLockState.TimeLockWillHappenSoon(updatatedElapedSecodsDurationParam)
        } else {
            timeLockState.value = TimeLockState.LockedForToday
            // Today's free time is over: the connection ends.
            disconnect()
        }
    }
}
