/*
 * Keeps a network-corrected wall clock by fetching the server's epoch milliseconds once and
 * pairing it with the device's monotonic elapsed time at the moment the response arrived. After
 * that, "now" is the anchor plus the time elapsed since it. initialize runs the fetch on an IO
 * scope and moves state through LOADING to READY or ERROR. Failures schedule another initialize
 * after a delay; past the retry limit, the device clock becomes the anchor. Until READY,
 * getLocalDateTimeNow reads the system clock, in the zone set by setTimeZoneForLocalDate or else
 * the default zone.
 */
package app.garvedex.core.shared.flow.impl

import android.os.SystemClock
import app.garvedex.core.utils.DateFormats
import app.garvedex.core.utils.ILocalNtpProvider
import app.garvedex.core.utils.getLogger
import app.garvedex.network.model.NetworkResult
import app.garvedex.network.repository.NetworkRepository
import com.plusmobileapps.konnectivity.Konnectivity
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

@OptIn(ExperimentalTime::class)
class LocalNtpProviderImpl(
    private val repository: NetworkRepository,
    private val connectivity: dagger.Lazy<Konnectivity>,
    private val tracker: ErrorTrackerImpl,
) : ILocalNtpProvider {

    override val state = MutableStateFlow(ILocalNtpProvider.State.INITIAL)
    /**
     * Paired with initialElapsedRealtime to form the anchor; both stay 0 until the first READY and
     * are only read in the READY branch.
     */
    var initialServerUtc: Long = 0
    var initialElapsedRealtime: Long = 0
    private var initJob: Job? = null
    private var targetTimeZone: TimeZone? = null
    /**
     * Internal so PreInitializeListener can reset it when the network returns.
     */
    internal var initRetryCount = 0
    internal val logger = getLogger()

    /**
     * SupervisorJob keeps one failed child from cancelling the connectivity collector or pending
     * retries.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        // Publishes this instance through ILocalNtpProvider.INSTANCE as soon as it is constructed.
        ILocalNtpProvider.INSTANCE = this
    }

    /**
     * Reloads on every connected emission while not READY.
     */
    override fun preInitialize() {
        connectivity.get().isConnectedState
            .onEach(PreInitializeListener(this)::invoke)
            .launchIn(scope)
    }

    /**
     * Both the retry coroutine and the connectivity listener call this, so the check-then-set of
     * state must be atomic.
     */
    @Synchronized
    override fun initialize() {
        logger.i { "[initialize] state.value=${state.value}" }
        // INITIAL and ERROR pass, so a retry or reconnect restarts the fetch, while a running or
        // finished one is not duplicated.
        if (state.value == ILocalNtpProvider.State.LOADING || state.value == ILocalNtpProvider.State.READY) return
        state.value = ILocalNtpProvider.State.LOADING
        initJob?.cancel()
        initJob = scope.launch {
            initializeInternal()
        }
    }

    private suspend fun initializeInternal() {
        // elapsedRealtime is monotonic, so changes to the device's wall clock do not skew the
        // round trip or the later offset.
        val t_requestSent = SystemClock.elapsedRealtime()
        logger.i { "[initializeInternal] t_requestSent=$t_requestSent" }
        val epochMsResponse = repository.getServerTime()
        val t_responseReceived = SystemClock.elapsedRealtime()
        logger.i { "[initializeInternal] epochMsResponse=$epochMsResponse" }
        // A body that is not a number counts as a failed fetch, so it is retried too.
        if (epochMsResponse is NetworkResult.NetworkError || (epochMsResponse as NetworkResult.Success).value.toLongOrNull() == null) {
            tracker.trackNonFatalException(
                Exception("[LocalNtpProviderImpl.initializeInternal] Failed to fetch server time!", (epochMsResponse as? NetworkResult.NetworkError)?.cause),
            )
            state.value = ILocalNtpProvider.State.ERROR
            // With MAX_RETRY_COUNT 7, failures one to seven each schedule a retry and the eighth
            // falls back, giving eight attempts about three seconds apart.
            initRetryCount++
            if (initRetryCount <= MAX_RETRY_COUNT) {
                scope.launch {
                    delay(RETRY_DELAY)
                    // State is ERROR here, so the guard in initialize lets this attempt through.
                    initialize()
                }
            } else {
                // Give up on the server and anchor the clock to the device time instead
                initialServerUtc = Clock.System.now().toEpochMilliseconds()
                initialElapsedRealtime = SystemClock.elapsedRealtime()
                state.value = ILocalNtpProvider.State.READY
                logger.w { "[onInitFailure] Max retry count reached!" }
            }
        } else if (epochMsResponse is NetworkResult.Success) {
            val serverTimeEpochMs = epochMsResponse.value.toLongOrNull() ?: return
            // Assume the server answered halfway through the round trip
            val rtt = t_responseReceived - t_requestSent
            // Example: server reports 1_000_000 with a 400 ms round trip, so the anchor becomes
            // 1_000_200; odd round trips lose a millisecond to integer division.
            val estimatedServerTimeAtResponseReceivedEpochMs = serverTimeEpochMs + rtt / 2
            logger.i {
                "[onResponseReceive] rtt=$rtt estimatedServerAtReceive=$estimatedServerTimeAtResponseReceivedEpochMs"
            }
            initialServerUtc = estimatedServerTimeAtResponseReceivedEpochMs
            initialElapsedRealtime = t_responseReceived
            state.value = ILocalNtpProvider.State.READY
        }
    }

    override fun getLocalDateTimeNow(): LocalDateTime {
        // The zone is resolved on every call, so setTimeZoneForLocalDate takes effect at once
        // without touching the anchor.
        val timeZone = targetTimeZone ?: DateFormats.localTimeZone
        val result = when (state.value) {
            ILocalNtpProvider.State.INITIAL,
            ILocalNtpProvider.State.LOADING,
            ILocalNtpProvider.State.ERROR,
            -> Clock.System.now().toLocalDateTime(timeZone)

            ILocalNtpProvider.State.READY -> {
                // Example: anchor 1_000_200 with 5_000 ms elapsed since the response gives
                // 1_005_200.
                val corrected = initialServerUtc + (SystemClock.elapsedRealtime() - initialElapsedRealtime)
                Instant
                    .fromEpochMilliseconds(corrected)
                    .toLocalDateTime(timeZone)
            }
        }
        logger.i { "[getLocalDateTimeNow] state = ${state.value} result=$result timeZone=$timeZone" }
        return result
    }

    override fun setTimeZoneForLocalDate(zone: TimeZone) {
        logger.i { "[setTimeZoneForLocalDate] zone=$zone" }
        targetTimeZone = zone
    }

    private companion object {

        /**
         * Milliseconds to wait between a failed fetch and the next attempt.
         */
        private const val RETRY_DELAY = 3000L
        private const val MAX_RETRY_COUNT = 7
    }
}
