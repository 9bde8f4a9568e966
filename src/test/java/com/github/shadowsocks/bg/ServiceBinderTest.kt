/*
 * Checks the VPN free-time countdown of ServiceBinder with a fixed server clock and a daily
 * allowance of 10 free seconds. startBinder installs these globals, an in-memory timer store and a
 * callback that records every onTimerChange value. It must run before a timer is started.
 * tickSeconds then moves the main looper's clock one second per step and waits for the saves each
 * step triggers on the IO dispatcher, so the saved data and the reported values can be compared
 * exactly.
 */
package com.github.shadowsocks.bg

import android.app.Application
import android.os.Looper
import app.garvedex.core.data.timer.ISharedTimerDataManager
import app.garvedex.core.model.StoredTimerJsonData
import app.garvedex.core.utils.ILocalNtpProvider
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.aidl.TrafficStats
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lighthousegames.logging.KmLogging
import org.lighthousegames.logging.LogLevel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceBinderTest {
    /**
     * The day that the fixed clock in startBinder reports.
     */
    private val today = LocalDate(2026, 12, 16)

    private class TimerStore(var data: StoredTimerJsonData?) : ISharedTimerDataManager {
        // Atomic because saves run on IO dispatcher threads while the test thread reads the count.
        val saves = AtomicInteger()
        override val state = MutableStateFlow(ISharedTimerDataManager.State.READY)
        override val deviceHwid = "hwid"
        override fun store(toSaveModel: StoredTimerJsonData) = toSaveModel.toString().also { data = toSaveModel; saves.incrementAndGet() }
        // Goes through the other overload, so saves made this way are counted too.
        override fun store(items: Map<LocalDate, Int>, timerStartTimezoneByDay: Map<LocalDate, String>) =
            store(StoredTimerJsonData(items, timerStartTimezoneByDay))
        // Returns the last stored data, or the constructor's value, which is null when there is no
        // history.
        override fun restore() = data
    }

    /** The binder with the store and server time the service has, and the values its callback gets. */
    private fun startBinder(store: TimerStore, ticks: MutableList<Int>): ServiceBinder {
        KmLogging.setLogLevel(LogLevel.Info) // loads KmLogging before logging-jvm's init cycle bites
        // These globals are set before the binder is built, so the service reads the fixed
        // allowance, clock and store.
        Core.app = RuntimeEnvironment.getApplication()
        Core.vpnTimerFreeSecondsPerDay = 10
        ILocalNtpProvider.INSTANCE = object : ILocalNtpProvider {
            override val state = MutableStateFlow(ILocalNtpProvider.State.READY)
            override fun preInitialize() {}
            override fun initialize() {}
            override fun getLocalDateTimeNow() = LocalDateTime(2026, 12, 16, 12, 0)
            override fun setTimeZoneForLocalDate(zone: TimeZone) {}
        }
        ISharedTimerDataManager.INSTANCE = store
        val binder = BaseService.Data().binder
        binder.registerCallback(object : IShadowsocksServiceCallback.Stub() {
            override fun stateChanged(state: Int, profileName: String?, msg: String?) {}
            override fun trafficUpdated(profileId: Long, stats: TrafficStats) {}
            override fun trafficPersisted(profileId: Long) {}
            override fun onTimerChange(value: Int) {
                ticks += value
            }
        })
        return binder
    }

    /**
     * One second at a time. A tick that leaves a multiple of 4 (and of 60) saves on the IO
     * dispatcher: wait for those saves before the next tick, so each reads its own tick's value.
     */
    private fun tickSeconds(seconds: Int, store: TimerStore, ticks: List<Int>) {
        var saves = store.saves.get()
        repeat(seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // After each tick the expected count rises by how many of 4 and 60 divide left: left 0
            // adds 2, 4 adds 1, 5 adds none, and a negative left (the countdown already at 0) adds
            // nothing.
            val left = ticks.last() - 1
            if (left >= 0) saves += listOf(4, 60).count { left % it == 0 }
            val deadline = System.currentTimeMillis() + 10_000
            while (store.saves.get() < saves) {
                // After 10 seconds without the expected saves, check throws IllegalStateException
                // with both counts.
                check(System.currentTimeMillis() < deadline) { "$saves saves expected, ${store.saves} made" }
                Thread.sleep(10)
            }
        }
    }

    @Test
    fun `the timer counts today's used seconds down to the free limit and keeps only the last month`() {
        val yesterday = LocalDate(2026, 12, 15)
        // One entry is more than a month before today and one is yesterday's 300 seconds; only the
        // recent one must survive.
        val store = TimerStore(StoredTimerJsonData(mapOf(LocalDate(2026, 10, 1) to 600, yesterday to 300)))
        val ticks = mutableListOf<Int>()
        val binder = startBinder(store, ticks)

        binder.startTimer(8)
        // Twelve seconds outlast the 8 left, showing the countdown stops at 0 and reports nothing
        // further.
        tickSeconds(12, store, ticks)

        assertEquals((8 downTo 0).toList(), ticks)
        // With 10 free seconds a day, counting down to 0 leaves today's used time at the full 10.
        assertEquals(mapOf(yesterday to 300, today to 10), store.data!!.items)
    }

    @Test
    fun `a timer started before the reset moment restarts once with the full allowance, alone`() {
        val store = TimerStore(null)
        val ticks = mutableListOf<Int>()
        val binder = startBinder(store, ticks)

        // The reset is 2 s away; the timer started meanwhile replaces the pending restart.
        binder.setVpnTimerResetTimeoutSeconds(2)
        binder.startTimer(8)
        // Sixteen seconds cover the 4 values before the restart, the 11 after it, and one more in
        // which a second restart would show.
        tickSeconds(16, store, ticks)

        // The first even value left after the reset moment restarts at the free limit, once.
        assertEquals(listOf(8, 7, 6, 5) + (10 downTo 0), ticks)
    }
}
