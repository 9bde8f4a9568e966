package app.garvedex.core.shared.flow.impl

import android.app.Activity
import android.os.SystemClock
import app.garvedex.AppHost
import app.garvedex.GarvedexApp
import app.garvedex.`DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`
import app.garvedex.core.model.VPNState
import app.garvedex.core.utils.impl.PreferencesStoreImpl
import app.garvedex.network.repository.TestBackend
import app.garvedex.ui.main.MainActivity
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock

/**
 * A free user's daily seconds through the started app: restored from the backend at start, counted
 * by the VPN service's binder, uploaded after disconnect, and counted anew once server time passes
 * the stored day's midnight.
 */
@RunWith(RobolectricTestRunner::class)
class VpnTimerTest {
    companion object {
        /** A zone where it is about noon now, so that the day ends only when the test says. */
        private val zone = ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).hour)
        private val today = LocalDate.now(zone)

        @JvmStatic
        @BeforeClass
        fun startHost() {
            AppHost.startHost()
            // This device's record on the backend: 100 seconds used today, in that zone.
            TestBackend.server.timers[AppHost.ANDROID_ID] =
                """{"items":{"$today":100},"timerStartTimezoneByDay":{"$today":"${zone.id}"}}"""
        }
    }

    private lateinit var activity: ActivityController<MainActivity>

    private fun component() = (RuntimeEnvironment.getApplication() as GarvedexApp).generatedComponent()
        as `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`

    private fun secondsOn(json: String?, day: LocalDate) =
        json?.let { Json.parseToJsonElement(it).jsonObject["items"]?.jsonObject?.get("$day")?.jsonPrimitive?.int }

    private fun uploaded(day: LocalDate) = secondsOn(TestBackend.server.timers[AppHost.ANDROID_ID], day)

    /** Runs until [done]; the system's VPN consent screen, when shown, is accepted. */
    private fun await(done: () -> Boolean) = assertTrue(AppHost.runUntil {
        shadowOf(activity.get()).nextStartedActivityForResult?.let {
            shadowOf(activity.get()).receiveResult(it.intent, Activity.RESULT_OK, null)
        }
        done()
    })

    @Test
    fun restoresCountsUploadsAndResetsTheDailySecondsOnANewServerDay() {
        activity = AppHost.launch()
        val manager = component().provideShadowSocksManagerProvider.get() as ShadowSocksManager
        val stored = component().providePreferencesStoreProvider.get() as PreferencesStoreImpl

        // Restored at start: the backend's seconds for today.
        assertTrue(AppHost.runUntil(60_000) { manager.activeServer.value != null && manager.vpnTimerElapsedSecondsForToday == 100 })

        // Counted while connected, uploaded after disconnect.
        manager.switchVpnState(true)
        await { (manager.vpnTimerElapsedSecondsForToday ?: 0) >= 106 }
        manager.switchVpnState(false)
        await { manager.vpnState.replayCache.lastOrNull() == VPNState.Stopped && (uploaded(today) ?: 0) >= 104 }

        // The device sleeps past midnight of the stored day; server time follows the elapsed clock.
        ShadowSystemClock.simulateDeepSleep(Duration.ofHours(13))
        val tomorrow = today.plusDays(1)
        val connectedAt = SystemClock.uptimeMillis()
        manager.switchVpnState(true)
        await { (secondsOn(stored.restoreStringMultiProcess(), tomorrow) ?: 0) in 8..20 }
        manager.switchVpnState(false)
        await { (uploaded(tomorrow) ?: 0) >= 8 }
        // Counted from zero on the new day, once a second while connected; today's seconds kept.
        assertTrue(uploaded(tomorrow)!! <= (SystemClock.uptimeMillis() - connectedAt) / 1000)
        assertTrue(uploaded(today)!! >= 104)
    }
}
