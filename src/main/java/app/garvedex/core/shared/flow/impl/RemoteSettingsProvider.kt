/*
 * Loads the payment method from the backend and publishes it through the settings flow, tracking
 * progress in a private INITIAL, LOADING, ERROR or READY state. preInitialize subscribes to
 * connectivity, so each reconnect calls initialize while settings are not READY. initialize marks
 * LOADING and runs initializeInternal on the IO scope. Network errors are reported and retried
 * after a delay until a limit, then LAVA is used. Once READY, further initialize calls and
 * reconnects do nothing.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.model.BackendSettings
import app.garvedex.core.model.PaymentMethod
import app.garvedex.core.shared.flow.IRemoteSettingsProvider
import app.garvedex.core.utils.getLogger
import app.garvedex.network.model.NetworkResult
import app.garvedex.network.model.SettingsResponse
import app.garvedex.network.repository.NetworkRepository

import com.plusmobileapps.konnectivity.Konnectivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class RemoteSettingsProvider(
    private val repository: NetworkRepository,
    private val connectivity: dagger.Lazy<Konnectivity>,
    private val tracker: ErrorTrackerImpl,
) : IRemoteSettingsProvider {
    private val logger = getLogger()

    /**
     * SupervisorJob keeps a failing load or retry coroutine from cancelling the connectivity
     * collector launched in the same scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var loaderJob: Job? = null

    /**
     * Counts failed network attempts; only a reconnect resets it to zero.
     */
    private var initRetryCount = 0
    private val state = MutableStateFlow(IRemoteSettingsProvider.State.INITIAL)
    override val settings = MutableStateFlow<IRemoteSettingsProvider.Settings?>(null)

    override fun preInitialize() {
        connectivity.get().isConnectedState.onEach {
            onNetworkConnected(it)
        }.launchIn(scope)
    }

    private suspend fun initializeInternal() {
        val paymentMethodResponse: NetworkResult<SettingsResponse> =
            repository.getSettingsByKey(BackendSettings.PAYMENT_PROVIDER.code)

        logger.info {
            "[initializeInternal] paymentMethodResponse=$paymentMethodResponse"
        }

        fun onInitFailure(error: NetworkResult.NetworkError) {
            val exception = Exception(
                "[RemoteSettingsProvider.initializeInternal] Failed to fetch server time!",
                error.cause
            )
            tracker.trackNonFatalException(exception)

            // Failures one through seven each schedule a retry and the eighth falls back, so there
            // are at most eight requests about three seconds apart.
            initRetryCount++
            if (initRetryCount <= 7) {
                // Retry a little later; falls back to the default method once the limit is reached.
                scope.launch {
                    // The delay also lets the caller's compareAndSet move LOADING to ERROR first;
                    // if initialize ran while still LOADING, its guard would return without
                    // reloading.
                    delay(3000L)
                    initialize()
                }
            } else {
                val newSettings: IRemoteSettingsProvider.Settings =
                    IRemoteSettingsProvider.Settings(paymentMethod = PaymentMethod.LAVA)
                logger.info {
                    "[initializeInternal] newSettings=$newSettings "
                }

                settings.value = newSettings
                state.value = IRemoteSettingsProvider.State.READY
                logger.warn {
                    "[onInitFailure] Max retry count reached!"
                }
            }
        }

        val paymentMethod: PaymentMethod? = when (paymentMethodResponse) {
            is NetworkResult.NetworkError -> {
                onInitFailure(paymentMethodResponse)
                null
            }
            is NetworkResult.Success -> {
                // If the returned code matches no method, paymentMethod is null and the state goes
                // to ERROR with no retry scheduled, so only a reconnect or another initialize call
                // loads again.
                PaymentMethod.findByCode(paymentMethodResponse.value.value)
            }
        }

        if (paymentMethod == null) {
            // After the last retry the LAVA default has already set READY, which stays.
            state.compareAndSet(IRemoteSettingsProvider.State.LOADING, IRemoteSettingsProvider.State.ERROR)
        } else {
            val newSettings = IRemoteSettingsProvider.Settings(paymentMethod = paymentMethod)
            logger.info {
                "[initializeInternal] newSettings=$newSettings "
            }

            settings.value = newSettings
            state.value = IRemoteSettingsProvider.State.READY
        }
    }

    @Synchronized
    override fun initialize() {
        logger.info {
            "[initialize] invoked state = ${state.value}"
        }

        // Skips a new load when settings are already READY or a load is in progress, so INITIAL
        // and ERROR are the only states that start one.
        if ((state.value == IRemoteSettingsProvider.State.READY)
            || (state.value == IRemoteSettingsProvider.State.LOADING)
        ) return

        state.value = IRemoteSettingsProvider.State.LOADING

        // Cancels any earlier load before starting another, so loaderJob tracks a single request.
        loaderJob?.cancel()
        loaderJob = scope.launch {
            initializeInternal()
        }
    }

    private fun onNetworkConnected(connected: Boolean) {
        if (!connected) return

        logger.info { "[onNetworkConnected] currentState = ${state.value}" }

        // True for INITIAL, LOADING and ERROR, but initialize itself returns early while LOADING.
        val needReloading = state.value != IRemoteSettingsProvider.State.READY
        if (needReloading) {
            initRetryCount = 0
            initialize()
        }
    }
}
