package app.garvedex.core.shared.flow.impl

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.garvedex.AppHost
import app.garvedex.GarvedexApp
import app.garvedex.`DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`
import app.garvedex.core.data.server.IVpnManager.TimeLockState
import app.garvedex.core.data.server.IVpnManager.TimerInfoInitState
import app.garvedex.core.model.VPNState
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.utils.impl.PreferencesStoreImpl
import app.garvedex.core.utils.impl.TokenProviderImpl
import app.garvedex.io.R
import app.garvedex.network.repository.TestBackend
import app.garvedex.ui.main.MainActivity
import com.github.shadowsocks.Core
import com.github.shadowsocks.bg.BaseService
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.setPaidForTests
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The VPN jobs through the app's own ShadowSocksManager, as the started app builds and binds it,
 * on the backend and shadowsocks stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class ShadowSocksManagerTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startHost() {
            AppHost.startHost()
            // This device's record on the backend: yesterday's seconds, all used.
            TestBackend.server.timers[AppHost.ANDROID_ID] =
                """{"items":{"$yesterday":1800},"timerStartTimezoneByDay":{"$yesterday":"Z"}}"""
        }

        private val yesterday = LocalDate.now(ZoneOffset.UTC).minusDays(1)
    }

    private lateinit var activity: ActivityController<MainActivity>
    private lateinit var manager: ShadowSocksManager
    private val states = mutableListOf<VPNState>()

    /** Starts the app and waits until the manager has its server and timer data. */
    private fun start() {
        activity = AppHost.launch()
        manager = component().provideShadowSocksManagerProvider.get() as ShadowSocksManager
        check(AppHost.runUntil(60_000) { manager.activeServer.value != null && manager.timerInfoInitState.value == TimerInfoInitState.READY }) { "not started" }
        manager.scope.launch { manager.vpnState.collect { synchronized(states) { states += it } } }
    }

    private fun component() = (RuntimeEnvironment.getApplication() as GarvedexApp).generatedComponent()
        as `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`

    private fun lastState() = synchronized(states) { states.lastOrNull() }

    private fun profileName() = manager.connection.safeCallService({ it.profileName }, "")

    /** Runs until [done]; the system's VPN consent screen, when shown, is answered with [consent]. */
    private fun await(consent: Int = Activity.RESULT_OK, timeoutMillis: Long = 15_000, done: () -> Boolean) =
        assertTrue("timed out; states=$states lock=${manager.timeLockState.value} job=${manager.connectOrReconnectJob}", AppHost.runUntil(timeoutMillis) {
            shadowOf(activity.get()).nextStartedActivityForResult?.let {
                shadowOf(activity.get()).receiveResult(it.intent, consent, null)
            }
            done()
        })

    @Test
    fun connectsReconnectsAndDisconnectsLimitingAFreeUserButNotAPayingOne() {
        start()
        // Restored at start, the record's day is over by server time: today starts from zero.
        assertTrue(AppHost.runUntil { manager.vpnTimerElapsedSecondsForToday != null })
        assertEquals(0, manager.vpnTimerElapsedSecondsForToday)
        val stored = (component().providePreferencesStoreProvider.get() as PreferencesStoreImpl).restoreStringMultiProcess()
        assertTrue(stored, stored!!.contains("\"$yesterday\":1800"))

        val tokens = component().provideTokenProvider.get() as TokenProviderImpl
        // An expired ID token: /get-config answers "Invalid token", and the manager refreshes it.
        tokens.token.value = "expired"

        // The system's VPN consent refused: the attempt ends.
        manager.switchVpnState(true)
        await(consent = Activity.RESULT_CANCELED) { lastState() == VPNState.Stopped && VPNState.Connecting in states }

        manager.switchVpnState(true)
        await { lastState() == VPNState.Connected }
        assertNotEquals("expired", tokens.token.value)
        assertEquals(manager.activeServer.value!!.nameEn, profileName())

        val germany = manager.activeServer.value!!.let { active ->
            (component().provideServerRepositoryProvider.get() as ServerRepository).availableServers.value.first { it.keyId != active.keyId && !it.isPremium }
        }
        manager.reconnect(germany)
        await { lastState() == VPNState.Connected && profileName() == germany.nameEn }

        // A host the backend does not know: the config request fails and the attempt ends.
        manager.reconnect(germany.copy(host = "unknown.vpn.example"))
        await { manager.connectOrReconnectJob?.isCompleted == true }
        assertEquals(VPNState.Stopped, lastState())

        // The free user's daily seconds run out while connected: the VPN stops.
        Core.vpnTimerFreeSecondsPerDay = (manager.vpnTimerElapsedSecondsForToday ?: 0) + 3
        val locks = mutableListOf<TimeLockState>()
        manager.scope.launch { manager.timeLockState.collect { synchronized(locks) { locks += it } } }
        val connectedAt = states.size
        manager.switchVpnState(true)
        await { manager.timeLockState.value == TimeLockState.LockedForToday }
        assertTrue(locks.toString(), locks.any { it is TimeLockState.TimeLockWillHappenSoon })
        await { lastState() == VPNState.Stopped && manager.connection.safeCallService({ it.state }, -1) == BaseService.State.Stopped.ordinal }
        assertTrue(VPNState.Connected in states.drop(connectedAt))

        // Locked for today: enabling is refused.
        val stoppedAt = states.size
        manager.switchVpnState(true)
        AppHost.runUntil(2_000) { false }
        assertEquals(listOf(VPNState.Stopped), states.drop(stoppedAt).distinct())

        // A paying user: the lock is lifted and no timer runs.
        Core.vpnTimerFreeSecondsPerDay = 1
        Purchases.sharedInstance.setPaidForTests("premium", "month.app.garvedex.io")
        activity.pause().resume()
        // The premium flag is handled on the manager's scope: wait until it has lifted the lock.
        assertTrue(AppHost.runUntil { manager.paymentInteractor.hasSubscription.value && manager.timeLockState.value == TimeLockState.NoLock })

        manager.switchVpnState(true)
        await { lastState() == VPNState.Connected }
        AppHost.runUntil(3_000) { false }
        assertEquals(TimeLockState.NoLock, manager.timeLockState.value)
        assertEquals(VPNState.Connected, lastState())

        Core.onVpnServiceFailure!!(IllegalStateException("startForeground not allowed"))
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog() != null })
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(activity.get().getString(R.string.error_go_to_battery_optimizations), message.text.toString())
        // Its Settings button opens the battery optimisation settings.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), ResolveInfo())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { shadowOf(app).peekNextStartedActivity()?.action == Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS })
    }
}
