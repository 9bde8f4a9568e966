/*
 * Keeps a per-day timer record (an Int and a timezone string per LocalDate) as JSON shared across
 * processes, and loads it at startup. initialize first waits for payment, auth and NTP readiness.
 * It then tries the locally stored JSON and, only if that fails to decode, fetches JSON for the
 * device id and persists it through store. store writes through the multiprocess preferences
 * content provider, and restore reads the same string back. initialize then moves state to READY.
 */
package app.garvedex.core.shared.flow.impl

import android.content.ContentValues

import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.data.timer.ISharedTimerDataManager
import app.garvedex.core.model.StoredTimerJsonData
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.utils.ILocalNtpProvider
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.DeviceIdProvider
import app.garvedex.core.utils.impl.MultiprocessPreferences
import app.garvedex.core.utils.impl.PreferencesStoreImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.network.model.NetworkResult
import app.garvedex.network.repository.NetworkRepository
import app.garvedex.network.util.sharedJson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.datetime.LocalDate
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SharedTimerDataManagerImpl(
    private val prefsStore: PreferencesStoreImpl,
    private val paymentInteractor: IPaymentInteractor,
    private val repository: NetworkRepository,
    private val deviceIdProvider: DeviceIdProvider,
    private val authInteractor: AuthInteractor,
    private val tracker: ErrorTrackerImpl,
) : ISharedTimerDataManager {

    private val logger = getLogger()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        // Publishes this instance through the interface's static slot, so code using INSTANCE gets
        // the most recently constructed manager.
        ISharedTimerDataManager.INSTANCE = this
    }

    override val deviceHwid: String by lazy {
        // Computed on first read only: runBlocking blocks the calling thread until the suspend
        // lookup returns, and every later read, including the request in initialize, reuses that
        // value.
        runBlocking { deviceIdProvider.getDeviceId() }
    }

    /**
     * Starts at INITIAL; initialize sets READY once loading finishes.
     */
    override val state = MutableStateFlow(ISharedTimerDataManager.State.INITIAL)


    /**
     * Сохраняет таймер и получает json строку
     */
    override fun store(toSaveModel: StoredTimerJsonData): String {
        logger.i { "[store] toSaveModel=$toSaveModel" }

        // Encoded first so the exact string written is also returned to the caller.
        val json = sharedJson.encodeToString(StoredTimerJsonData.serializer(), toSaveModel)
        val context = prefsStore.multiprocessPreferences.context
        val values = ContentValues()
        // Stored under a fixed key and inserted at BASE_URI/key/type.
        values.put("KEY_STORED_LIMITS_FOR_DAY", json)
        val contentResolver = context.contentResolver
        // Lazily initializes the provider URI from the preferences' context, since the non-null
        // assertion below needs it set.
        if (MultiprocessPreferences.BASE_URI == null) {
            MultiprocessPreferences.init(context)
        }
        contentResolver.insert(
            MultiprocessPreferences.BASE_URI!!.buildUpon().appendPath("key").appendPath("type").build(),
            values
        )
        return json
    }

    override fun store(items: Map<LocalDate, Int>, timerStartTimezoneByDay: Map<LocalDate, String>): String {
        // Bundles both maps into one model and delegates to the model overload, returning its
        // JSON.
        return store(StoredTimerJsonData(items, timerStartTimezoneByDay))
    }

    override fun restore(): StoredTimerJsonData? {
        return try {
            sharedJson.decodeFromString(
                StoredTimerJsonData.serializer(),
                prefsStore.restoreStringMultiProcess() ?: ""
            )
        } catch (e: Exception) {
            logger.e(e) { "[restore] Error! Failed to restore data" }
            null
        }
    }

    suspend fun initialize() {
        withContext(Dispatchers.IO) {
            // Wait until payments, auth and NTP time are available
            (paymentInteractor as PaymentInteractorImpl).state
                .firstOrNull { it == IPaymentInteractor.State.READY }
            authInteractor.state.firstOrNull { it != IAuthInteractor.State.INITIAL }
            ILocalNtpProvider.INSTANCE.state
                .firstOrNull { it == ILocalNtpProvider.State.READY }

            val restoredData = try {
                sharedJson.decodeFromString(
                    StoredTimerJsonData.serializer(),
                    prefsStore.restoreStringMultiProcess() ?: ""
                )
            } catch (e: Exception) {
                logger.e(e) { "[initialize] Error! Failed to restore data" }
                null
            }
            logger.i { "[initialize] restoredData=$restoredData" }
            // Local data takes precedence: once anything decodes, no network request is made.
            if (restoredData != null) {
                state.value = ISharedTimerDataManager.State.READY
                return@withContext
            }
            // Reached only when there is no decodable local copy.
            val response = repository.getVpnTimerJson(deviceHwid)
            logger.i { "[initialize] deviceHwid=$deviceHwid response=$response" }
            when (response) {
                is NetworkResult.Success -> {
                    val data = try {
                        sharedJson.decodeFromString(
                            StoredTimerJsonData.serializer(),
                            response.value ?: ""
                        )
                    } catch (e: Exception) {
                        logger.e(e) { "[initialize] Error! Failed to restore received data" }
                        null
                    }
                    if (data != null) {
                        // Persisting through store makes the fetched data visible to restore and
                        // to later initialize calls without another request.
                        store(data)
                    }
                }

                is NetworkResult.NetworkError -> {
                    // A failed fetch is reported as non-fatal and nothing is stored.
                    tracker.trackNonFatalException(
                        VpnTimerException(
                            "[SharedTimerDataManagerImpl.initialize] Failed to fetch vpn timer json!",
                            response.cause?.message,
                            response.cause,
                        )
                    )
                    if (response.errorResponse?.message == "Record does not exist") {
                    }
                }
            }
            // Set after success, a decode failure or a network error alike, so READY does not
            // guarantee stored data exists.
            state.value = ISharedTimerDataManager.State.READY
        }
    }
}
