/*
 * Turns five startup sources (payment, auth, server list, remote config and time sync) into one
 * splash-screen state and a bad-connection warning flag. Their states are merged into a
 * StartupSnapshot held in startupSnapshot, and screenState maps that snapshot to LOADING, READY or
 * RETRY. An init coroutine watches screenState. It sends at most one success event and one failure
 * event per view model, and raises the warning once a non-READY state has lasted 20 seconds. Both
 * state flows start eagerly in viewModelMainScope, so the work begins when the view model is
 * built, before any UI collects.
 */
package app.garvedex.ui.splash

import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.data.server.IServerRepository
import app.garvedex.core.data.server.IVpnManager
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.ShadowSocksManager
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.ui.base.BaseViewModel
import app.garvedex.core.ui.model.ScreenState
import app.garvedex.core.utils.ILocalNtpProvider
import app.garvedex.core.utils.getLogger
import app.garvedex.feature.auth.AuthInteractor

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Only analytics is kept as a property; the other dependencies are used just while the flows below
 * are built.
 */
class SplashViewModel(
    private val analytics: AmplitudeAnalyticsImpl,
    paymentInteractor: IPaymentInteractor,
    authInteractor: AuthInteractor,
    serverRepository: ServerRepository,
    vpnManager: IVpnManager,
    remoteConfigProvider: IRemoteConfigProvider,
    localNtpProvider: ILocalNtpProvider,
) : BaseViewModel() {
    private val logger = getLogger()

    /**
     * combine emits whenever any of the five sources emits, each time with the latest value of all
     * five. It emits nothing until every source has produced a value, so until then the
     * all-INITIAL initialValue snapshot stands.
     */
    private val startupSnapshot = combine(
        paymentInteractor.state,
        authInteractor.state,
        serverRepository.state,
        remoteConfigProvider.state,
        localNtpProvider.state,
    ) { paymentState, authState, serversState, configState, ntpState ->
        logger.info {
            "[combine] paymentState=$paymentState authState=$authState serversState=$serversState " +
                "configState=$configState ntpState=$ntpState"
        }

        // This block runs on every combined emission while the server list is READY, not just the
        // first, because a change in any other source re-enters the lambda.
        if (serversState === IServerRepository.State.READY) {
            serverRepository.tryToRequestServersList()
            (vpnManager as ShadowSocksManager).setActiveServer()
        }

        // StartupSnapshot is a data class, so distinctUntilChanged below drops a snapshot whose
        // five states all equal the previous one, such as a repeated emission of the same payment
        // state.
        StartupSnapshot(
            paymentState = paymentState,
            authState = authState,
            serversState = serversState,
            configState = configState,
            ntpState = ntpState
        )
    }.distinctUntilChanged()
        .onEach { logger.info { "[combine] output = $it" } }
        .stateIn(
            scope = viewModelMainScope,
            started = SharingStarted.Eagerly,
            initialValue = StartupSnapshot(
                paymentState = IPaymentInteractor.State.INITIAL,
                authState = IAuthInteractor.State.INITIAL,
                serversState = IServerRepository.State.INITIAL,
                configState = IRemoteConfigProvider.State.INITIAL,
                ntpState = ILocalNtpProvider.State.INITIAL
            )
        )

    // как только все пять источников стабилизировались — отдаём Ready/Retry
    val screenState: StateFlow<ScreenState> = startupSnapshot.map { snapshot ->
        val isSettled =
            snapshot.paymentState !== IPaymentInteractor.State.LOADING &&
                snapshot.authState !== IAuthInteractor.State.INITIAL &&
                snapshot.serversState !== IServerRepository.State.LOADING &&
                snapshot.serversState !== IServerRepository.State.INITIAL &&
                snapshot.configState !== IRemoteConfigProvider.State.INITIAL &&
                snapshot.configState !== IRemoteConfigProvider.State.LOADING &&
                snapshot.ntpState !== ILocalNtpProvider.State.INITIAL &&
                snapshot.ntpState !== ILocalNtpProvider.State.LOADING

        // Payment counts as settled in any state but LOADING, so INITIAL passes, and auth counts
        // as settled in any state but INITIAL. With payment still INITIAL and the other four
        // settled, the screen leaves LOADING.
        if (isSettled) {
            // если сервера или remote config вернули ошибку — отдаём RETRY
            val isRetryNeeded =
                snapshot.serversState === IServerRepository.State.ERROR ||
                    snapshot.configState === IRemoteConfigProvider.State.ERROR

            // Only the servers and config states are checked here; whatever settled value payment,
            // auth and ntp hold, the result is READY.
            if (isRetryNeeded) ScreenState.RETRY else ScreenState.READY
        } else {
            // Before the first snapshot reaches this map, the exposed value is the INITIAL given
            // to stateIn below, not LOADING.
            ScreenState.LOADING
        }
    }.distinctUntilChanged()
        .onEach { logger.info { "[screenState] output = $it" } }
        .stateIn(
            scope = viewModelMainScope,
            started = SharingStarted.Eagerly,
            initialValue = ScreenState.INITIAL
        )

    /**
     * Set to false on READY and to true after 20 seconds in any other state; it is a public
     * MutableStateFlow, so callers can also write it.
     */
    val isBadConnectionWarningVisible = MutableStateFlow(false)
    /**
     * These flags make each analytics event fire at most once per view model instance. A failure
     * logged after the timeout does not stop a later success from being logged.
     */
    private var hasLoggedStartSessionFail = false
    private var hasLoggedStartSessionSuccess = false

    init {
        viewModelMainScope.launch {
            // collectLatest cancels the running block when a new state arrives. A READY within 20
            // seconds of LOADING cancels the delay, so neither the warning nor the failure event
            // happens. A switch from LOADING to RETRY restarts the 20-second wait.
            screenState.collectLatest { screenState ->
                if (screenState === ScreenState.READY) {
                    if (!hasLoggedStartSessionSuccess) {
                        hasLoggedStartSessionSuccess = true
                        analytics.amplitude?.track("start_session_success")
                        analytics.logger.info { "start_session_success" }
                    }

                    // Hides the warning when loading finishes after it was shown.
                    isBadConnectionWarningVisible.value = false
                } else {
                    // показываем предупреждение о плохом соединении только после 20 секунд ожидания
                    delay(timeMillis = 20000)
                    isBadConnectionWarningVisible.value = true

                    if (!hasLoggedStartSessionFail) {
                        hasLoggedStartSessionFail = true

                        // Reads the snapshot as it stands after the wait, not the one that started
                        // this block.
                        val latestSnapshot = startupSnapshot.value
                        // Example: servers ERROR and ntp LOADING after the wait give
                        // "servers_error,ntp_loading_timeout"; the codes join in the order of the
                        // checks below.
                        val errorText = buildList {
                            if (latestSnapshot.serversState === IServerRepository.State.ERROR) {
                                add("servers_error")
                            }

                            if (latestSnapshot.configState === IRemoteConfigProvider.State.ERROR) {
                                add("remote_config_error")
                            }

                            if (latestSnapshot.paymentState === IPaymentInteractor.State.LOADING) {
                                add("payment_loading_timeout")
                            }

                            if (latestSnapshot.authState === IAuthInteractor.State.INITIAL) {
                                add("auth_initial_timeout")
                            }

                            if (
                                latestSnapshot.serversState === IServerRepository.State.LOADING ||
                                latestSnapshot.serversState === IServerRepository.State.INITIAL
                            ) {
                                add("servers_loading_timeout")
                            }

                            if (
                                latestSnapshot.configState === IRemoteConfigProvider.State.LOADING ||
                                latestSnapshot.configState === IRemoteConfigProvider.State.INITIAL
                            ) {
                                add("remote_config_loading_timeout")
                            }

                            if (
                                latestSnapshot.ntpState === ILocalNtpProvider.State.LOADING ||
                                latestSnapshot.ntpState === ILocalNtpProvider.State.INITIAL
                            ) {
                                add("ntp_loading_timeout")
                            }
                        }.ifEmpty {
                            // Used when none of the checks match, so error_text is never empty.
                            listOf("unknown_startup_failure")
                        }.joinToString(",")

                        // If amplitude is null the track call is skipped, but the line below still
                        // logs and the flag stays set, so the event is not retried.
                        analytics.amplitude?.track(
                            "start_session_fail",
                            mapOf(
                                "error_text" to errorText
                            )
                        )
                        analytics.logger.info { "start_session_fail, errorText: $errorText" }
                    }
                }
            }
        }
    }

    /**
     * Holds one state from each source and is compared by value for distinctUntilChanged.
     */
    private data class StartupSnapshot(
        val paymentState: IPaymentInteractor.State,
        val authState: IAuthInteractor.State,
        val serversState: IServerRepository.State,
        val configState: IRemoteConfigProvider.State,
        val ntpState: ILocalNtpProvider.State,
    )
}
