/*
 * Implements the AIDL service interface that clients bind to. It reports the service state and
 * profile name, broadcasts state changes and per-profile traffic stats to registered callbacks,
 * and runs a per-second countdown of the daily free VPN allowance. Callbacks are delivered through
 * ServiceBinderCallbacks by broadcast(). Bandwidth polling runs in one looper coroutine, started
 * with the first listener and cancelled with the last. startTimer, stopTimer and
 * setVpnTimerResetTimeoutSeconds share the countdown fields, and each cancels the previous
 * timerJob before changing them.
 */
package com.github.shadowsocks.bg

import android.os.IBinder
import android.os.RemoteException
import android.os.SystemClock
import android.provider.Settings
import app.garvedex.core.data.timer.ISharedTimerDataManager
import app.garvedex.core.model.CommonConstants
import app.garvedex.core.utils.DateFormats
import app.garvedex.core.utils.ILocalNtpProvider
import app.garvedex.core.utils.getLogger
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.aidl.TrafficStats
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.minus
import timber.log.Timber

/**
 * The service data is nullable so close() can release it; every read goes through data?. and falls
 * back to Idle when it is gone.
 */
class ServiceBinder(private var data: BaseService.Data?) : IShadowsocksService.Stub(), CoroutineScope,
    AutoCloseable {

    init {
        // Stored as a weak reference, so the holder does not keep this binder reachable after the
        // service drops it.
        BinderTimeChangedReceiver.binder = WeakReference(this)
    }

    // timer management
    private var timerJob: Job? = null
    /**
     * Remaining seconds of the countdown. A doze correction can push it below zero, and the next
     * tick then ends the timer.
     */
    private var currentTimerValue = 0
    /**
     * Holds the elapsedRealtime of the last doze check; 0 means no check yet, so the first check
     * only records the time.
     */
    private var prevDozeModeCheckTimeMs = 0L
    /**
     * Holds the elapsedRealtime deadline after which a running countdown restarts with the full
     * daily allowance; null means no reset is pending.
     */
    private var toResetTimerSystemElapsed: Long? = null

    private val logger = getLogger(this)
    private val callbacks = ServiceBinderCallbacks(this)
    /**
     * The value is the listener's requested polling interval in milliseconds; loop() waits for the
     * smallest one.
     */
    private val bandwidthListeners = mutableMapOf<IBinder, Long>() // the binder is the real identifier
    /**
     * Set when the first bandwidth listener is added and cancelled when the last one is removed.
     */
    private var looper: Job? = null

    // hardware id
    private val deviceHwid by lazy {
        // Read on first use and sent as the device identifier with each timer upload.
        Settings.Secure.getString(Core.app.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Main.immediate runs a launched block inline when already on the main thread. The own Job
     * lets close() cancel everything launched here.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main.immediate + Job()

    /**
     * Build timer values and return them as a JSON string
     * this also saves this values to the local store
     */
    private fun buildAndSaveTimerInfoAsJson(): String {

        val date = ILocalNtpProvider.INSTANCE.getLocalDateTimeNow().date
        val data = ISharedTimerDataManager.INSTANCE.restore()


        val mappedDates = (data?.items ?: emptyMap()).toMutableMap()
        // Stores the seconds used today, not those left. For example, an allowance of 3600 with
        // 3000 remaining stores 600; if the remaining value exceeds the allowance, it clamps to 0.
        mappedDates[date] = max(Core.vpnTimerFreeSecondsPerDay - currentTimerValue, 0)

        // keep only entries within the saving period
        val dateWithOffset = date.minus(1, CommonConstants.DATE_TIME_UNIT_FOR_SAVING_TIMER_DATA)
        // Keeps entries dated on or after one saving unit before today. The per-day timezone map
        // is passed through unchanged, and store() returns the JSON that gets uploaded.
        val savingData = mappedDates.filter { it.key >= dateWithOffset }
        return ISharedTimerDataManager.INSTANCE.store(savingData, data?.timerStartTimezoneByDay ?: emptyMap())
    }

    /**
     * Sends the timer data to the api
     */
    private suspend fun sendVpnTimerStartOrResumeCommand(timerJson: String) {
        logger.i { "[sendVpnTimerStartOrResumeCommand] currentTimerValue=$currentTimerValue timerJson=$timerJson" }
        // With no network repository, no request is made and the response is logged as null.
        val response = Core.networkRepository?.setVpnTimerJson(deviceHwid, timerJson)
        logger.i {
            "[sendVpnTimerStartOrResumeCommand] currentTimerValue=$currentTimerValue deviceHwid=${deviceHwid} response=${response}"
        }
    }

    override fun getState(): Int = (data?.state ?: BaseService.State.Idle).ordinal

    override fun getProfileName(): String = data?.proxy?.profile?.name ?: "Idle"

    fun broadcast(work: (IShadowsocksServiceCallback) -> Unit) {
        // Each beginBroadcast must be paired with finishBroadcast, which the finally block
        // guarantees. A RemoteException from one client is skipped silently, other exceptions are
        // logged, and the loop moves on to the next callback.
        val count = callbacks.beginBroadcast()
        try {
            for (i in 0 until count) try {
                work(callbacks.getBroadcastItem(i))
            } catch (e: RemoteException) {
            } catch (e: Exception) {
                Timber.w(e)
            }
        } finally {
            callbacks.finishBroadcast()
        }
    }

    /**
     * kill() drops all registered callbacks, and cancel() stops the looper and countdown jobs in
     * this scope. After that, launch calls here no longer run.
     */
    override fun close() = callbacks.kill().also {
        cancel() // clear binder scope
        data = null
    }

    fun stateChanged(s: BaseService.State, msg: String?) {
        launch {
            // The profile name is read when the block runs, not when stateChanged was called.
            val profileName = data?.proxy?.profile?.name ?: "Idle"
            broadcast { it.stateChanged(s.ordinal, profileName, msg) }
        }
    }

    fun trafficPersisted(ids: ArrayList<Long>) {
        launch {
            // Only callbacks that also registered as bandwidth listeners receive the persisted
            // ids.
            if (bandwidthListeners.isNotEmpty() && ids.isNotEmpty()) broadcast { cb ->
                if (bandwidthListeners.containsKey(cb.asBinder())) ids.forEach { cb.trafficPersisted(it) }
            }
        }
    }

    override fun registerCallback(cb: IShadowsocksServiceCallback) = callbacks.register(cb)
    override fun startListeningForBandwidth(cb: IShadowsocksServiceCallback, timeout: Long) {
        launch {
            val wasEmpty = bandwidthListeners.isEmpty()

            // put returns null only for a new binder, so re-registering just updates the interval.
            // The looper starts only on the move from zero listeners to one.
            if (bandwidthListeners.put(cb.asBinder(), timeout) == null && wasEmpty) {
                check(looper == null)
                looper = launch { loop() }
            }
            // Local copy, so the smart cast holds inside the when.
            val data = data
            when (data?.state) {
                // A new listener gets an immediate snapshot without waiting for the first poll:
                // each proxy's stats under its profile id, then their sum under id 0. With no
                // proxy, nothing is sent.
                BaseService.State.Connected -> {
                    var sum = TrafficStats()
                    data.apply {
                        val proxy = this.proxy ?: return@launch
                        val proxyTrafficData = proxy.trafficMonitor?.out
                        if (proxyTrafficData != null) sum += proxyTrafficData
                        cb.trafficUpdated(
                            proxy.profile.id,
                            proxyTrafficData ?: TrafficStats()
                        )
                        udpFallback?.let {
                            val udpFallbackTrafficData = it.trafficMonitor?.out
                            if (udpFallbackTrafficData != null) sum += udpFallbackTrafficData
                            cb.trafficUpdated(
                                it.profile.id,
                                udpFallbackTrafficData ?: TrafficStats()
                            )
                        }
                        cb.trafficUpdated(0, sum)
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Recalculates the rates from the totals collected since the last poll,
     * returns the current stats and whether they have changed
     */
    private fun TrafficMonitor.pollTrafficUpdate(): Pair<TrafficStats, Boolean> {
        val now = SystemClock.elapsedRealtime()
        // Milliseconds since the previous poll. A zero delta leaves everything as is and reports
        // no change.
        val delta = now - timestampLast
        timestampLast = now
        var updated = false
        if (delta != 0L) {
            if (dirty) {
                out = TrafficStats(current.txRate, current.rxRate, current.txTotal, current.rxTotal).apply {
                    // The rate is bytes per second from the growth of the totals since the last
                    // output. For example, 5000 more bytes over 2000 ms gives 2500. out still
                    // holds the old totals at this point.
                    txRate = (txTotal - out.txTotal) * 1000 / delta
                    rxRate = (rxTotal - out.rxTotal) * 1000 / delta
                }
                dirty = false
                updated = true
            } else {
                // Without new totals, the rates drop to zero. A change is reported only on that
                // first drop.
                if (out.txRate != 0L) {
                    out.txRate = 0
                    updated = true
                }
                if (out.rxRate != 0L) {
                    out.rxRate = 0
                    updated = true
                }
            }
        }
        return out to updated
    }

    /**
     * Internal method for sending back traffic stats to specific callbacks
     */
    private suspend fun loop() {
        // Waits one interval before the first poll; with no listeners, the loop ends at once.
        var t = bandwidthListeners.values.minOrNull() ?: return
        delay(t) // wait first
        while (true) {
            // get data from active proxies
            val proxies = listOf(data?.proxy, data?.udpFallback).filterNotNull().map {
                // Polls the main proxy and the UDP fallback, and drops any without a traffic
                // monitor. Polling advances their timestamps even when nothing is sent.
                it.profile.id to it.trafficMonitor?.pollTrafficUpdate()
            }
                .filter { it.second != null }
                .map { Triple(it.first, it.second!!.first, it.second!!.second) }
            // only send service updates where something has changed
            if (proxies.isNotEmpty() && proxies.any { it.third }) {
                if (data?.state == BaseService.State.Connected && bandwidthListeners.isNotEmpty()) {
                    val sum = proxies.fold(TrafficStats()) { acc, item -> acc + item.second }
                    broadcast { cb ->
                        if (bandwidthListeners.containsKey(cb.asBinder())) {
                            proxies.forEach { cb.trafficUpdated(it.first, it.second) }
                            cb.trafficUpdated(0, sum) // 0 stands for the sum of proxies
                        }
                    }
                }
            }
            // The interval is recomputed each round, so a shorter timeout from a new listener
            // applies after the current wait.
            t = bandwidthListeners.values.minOrNull() ?: return
            delay(t)
        }
    }

    override fun stopListeningForBandwidth(cb: IShadowsocksServiceCallback) {
        launch {
            // Removing a binder that was not listening does nothing; only removing the last
            // listener stops the looper.
            if (bandwidthListeners.remove(cb.asBinder()) != null && bandwidthListeners.isEmpty()) {
                looper!!.cancel()
                looper = null
            }
        }
    }

    override fun unregisterCallback(cb: IShadowsocksServiceCallback) {
        // Stops bandwidth updates before the callback leaves the broadcast list.
        stopListeningForBandwidth(cb)
        callbacks.unregister(cb)
    }

    /**
     * Vpn app becomes foreground and visible
     */
    override fun onUiAppResume() {
        logger.i { "[onUiAppResume] invoked" }
    }

    private fun broadcastTimerUpdate(value: Int) {
        launch {
            broadcast { cb -> cb.onTimerChange(value) }
        }
    }

    /**
     * Starts the timer with the given value of seconds.
     * On each tick the value is sent to the callbacks and decreased,
     * every 4 seconds a doze mode jump is checked and the timer data is saved,
     * every minute the timer data is sent to the api.
     */
    override fun startTimer(seconds: Int) {
        // Starting replaces any running countdown or pending reset job.
        timerJob?.cancel()
        currentTimerValue = seconds
        val localDateTimeNow = ILocalNtpProvider.INSTANCE.getLocalDateTimeNow()
        launch {
            localDateTimeNow.format(DateFormats.ddMMYYYYHHmmss)
        }

        timerJob = launch {
            val ticker = object {

                /**
                 * Returns false once the timer has run out
                 */
                suspend fun tick(): Boolean {
                    // notify callbacks about the current value
                    broadcastTimerUpdate(currentTimerValue)
                    // The value is broadcast before the decrement. From 10, callbacks see 10, 9 …
                    // 0; doze checks and saves happen at 8, 4 and 0.
                    currentTimerValue -= 1
                    if (currentTimerValue >= 0) {
                        if (currentTimerValue % 4 == 0) {
                            detectDozeModeShift()
                            GlobalScope.launch(Dispatchers.IO) { buildAndSaveTimerInfoAsJson() }
                        }
                        if (currentTimerValue % 60 == 0) {
                            // Runs in GlobalScope on IO, so the save and upload are not cancelled
                            // by close() or by restarting the timer.
                            GlobalScope.launch(Dispatchers.IO) {
                                sendVpnTimerStartOrResumeCommand(buildAndSaveTimerInfoAsJson())
                            }
                        }

                        // every 2 seconds, check whether the timer reset time has passed; then reset once
                        if (currentTimerValue % 2 == 0 && toResetTimerSystemElapsed != null) {
                            // Checked only when the value is even, so the reset can trigger up to
                            // about a second after the deadline.
                            if (SystemClock.elapsedRealtime() > toResetTimerSystemElapsed!!) {
                                logger.i {
                                    "[startTimer.tick] detected time after toResetTimerSystemElapsed, resetting timer!"
                                }
                                // After the reset moment, restarts once with the full daily allowance.
                                toResetTimerSystemElapsed = null
                                // startTimer cancels timerJob, which is the job running this tick.
                                // Its delay then throws cancellation, and the new countdown takes
                                // over.
                                startTimer(Core.vpnTimerFreeSecondsPerDay)
                            }
                        }
                        delay(1000)
                        return true
                    } else {
                        val localDateTimeNow = ILocalNtpProvider.INSTANCE.getLocalDateTimeNow()
                        this@launch.launch {
                            localDateTimeNow.format(DateFormats.ddMMYYYYHHmmss)
                        }
                        // The countdown has passed zero; the loop ends after the last broadcast
                        // value of 0.
                        return false
                    }
                }

                /**
                 * usually goes on by 1 second, but if screen goes off it may jump
                 */
                private fun detectDozeModeShift() {
                    val currentSystemTimeMs = SystemClock.elapsedRealtime()
                    if (prevDozeModeCheckTimeMs != 0L) {
                        // Whole seconds since the last check, about 4 in normal ticking. A gap
                        // over 60 means the device slept, so the excess is removed: a 300 s gap
                        // removes 240.
                        val timeDiffSeconds = (currentSystemTimeMs - prevDozeModeCheckTimeMs) / 1000
                        if (timeDiffSeconds > 60) {
                            // fast forward our timer
                            val toRemoveSeconds = timeDiffSeconds - 60
                            logger.i {
                                "[detectDozeModeShift] timeDiffSeconds=$timeDiffSeconds toRemoveSeconds=$toRemoveSeconds"
                            }
                            currentTimerValue -= toRemoveSeconds.toInt()
                        }
                    }
                    prevDozeModeCheckTimeMs = currentSystemTimeMs
                }
            }

            // Cancelling timerJob ends this loop; a false tick ends it when the countdown runs
            // out.
            while (isActive) {
                if (!ticker.tick()) break
            }
        }
    }

    /**
     * Stop vpn timer
     */
    override fun stopTimer() {
        timerJob?.cancel() // stop the timer
        currentTimerValue = 0
        // Reset so the next countdown's first doze check only records the time instead of
        // subtracting the idle gap.
        prevDozeModeCheckTimeMs = 0L
        if (ILocalNtpProvider.INSTANCE.state.value == ILocalNtpProvider.State.READY) {
            val localDateTimeNow = ILocalNtpProvider.INSTANCE.getLocalDateTimeNow()
            launch {
                localDateTimeNow.format(DateFormats.ddMMYYYYHHmmss)
            }
        }
    }

    override fun setVpnTimerResetTimeoutSeconds(seconds: Int) {
        timerJob?.cancel()

        if (seconds > 0) {
            // The deadline is in elapsedRealtime: 90 seconds gives now + 90000 ms. A countdown
            // started before then checks the same deadline on its ticks.
            toResetTimerSystemElapsed = SystemClock.elapsedRealtime() + (seconds * 1000L)

            // start new job that queued execution
            timerJob = launch {
                // sleep
                delay(seconds * 1000L)
                // start timer
                startTimer(Core.vpnTimerFreeSecondsPerDay)
            }

        } else {
            // Zero or negative clears the deadline. The countdown stays cancelled and is not
            // restarted.
            toResetTimerSystemElapsed = null
        }
    }

    override fun setLocalNtpProviderTimeZone(zone: String) {
        // The zone id must be one kotlinx-datetime knows; an unknown id throws before the provider
        // is changed.
        val timeZone = TimeZone.of(zone)
        ILocalNtpProvider.INSTANCE.setTimeZoneForLocalDate(timeZone)
    }
}
