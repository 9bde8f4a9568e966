package app.garvedex.ui

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.garvedex.core.data.server.IVpnManager.TimeLockState
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.shared.flow.impl.ShadowSocksManager
import app.garvedex.io.R
import app.garvedex.ui.home.HomeFragment
import app.garvedex.ui.main.MainActivity
import app.garvedex.ui.web.WebActivity
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.VpnService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The screens as the app runs them: MainActivity with its nav host, fragments and view models
 * from the app's own components.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var nav: NavController

    private fun launch() {
        // Robolectric binds no service by itself: the VPN service hands its binder to MainActivity.
        val vpnService = Robolectric.buildService(VpnService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VpnService::class.java),
            vpnService.onBind(Intent(ShadowsocksConnection.ACTION_SERVICE)),
        )
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // the home screen's once-a-run permission sheet stays out of these checks
        activity.appPermissionManager.wasAlertShownInCurrentSession = true
    }

    /** Runs the main looper until the condition holds; view models work on other threads too. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun shown(): List<Fragment> =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments

    private fun top(): Fragment = shown().last()

    private fun <T : View> view(id: Int, fragment: Fragment = top()): T = fragment.requireView().findViewById(id)

    private fun goTo(destination: Int) {
        nav.navigate(destination)
        waitFor("destination $destination") { nav.currentDestination?.id == destination && top().view != null }
    }

    private fun tap(id: Int, then: Int) {
        view<View>(id).performClick()
        waitFor("destination $then") { nav.currentDestination?.id == then }
    }

    @Test
    fun buttonsReachTheirDestinations() {
        launch()
        goTo(R.id.boardingFragment)
        tap(R.id.btn_continue, then = R.id.paywallFragment)
        assertEquals(ParentScreen.ONBOARDING, nav.currentBackStackEntry?.arguments?.getSerializable("source"))

        // skipping the paywall on the first launch goes on to the terms page, the new root
        waitFor("paywall view") { top().view != null }
        tap(R.id.btn_skip, then = R.id.termsFragment)
        assertNull(nav.previousBackStackEntry)
        // permissions are not granted on a fresh device, so the permissions step follows
        waitFor("terms view") { top().view != null }
        tap(R.id.btn_continue, then = R.id.permissionsFragment)

        goTo(R.id.homeFragment)
        tap(R.id.btn_menu, then = R.id.menuDialog)
    }

    @Test
    fun homeTimerShowsMinutesAndSecondsWithLeadingZeros() {
        launch()
        goTo(R.id.homeFragment)
        val home = shown().filterIsInstance<HomeFragment>().single()
        val digits = listOf(R.id.timer_switcher1, R.id.timer_switcher2, R.id.timer_switcher3, R.id.timer_switcher4)
        fun timer() = digits.joinToString("") { (view<TextSwitcher>(it, home).currentView as TextView).text }

        val vpn = activity.vpnManager as ShadowSocksManager
        vpn.timeLockState.value = TimeLockState.TimeLockWillHappenSoon(125)
        waitFor("02:05") { timer() == "0205" }
        vpn.timeLockState.value = TimeLockState.LockedForToday
        waitFor("00:00") { timer() == "0000" }
    }

    @Test
    fun permissionStepsGoBatteryThenNotificationsThenHome() {
        launch()
        goTo(R.id.permissionsFragment)
        fun title() = view<TextView>(R.id.state_title).text.toString()
        waitFor("battery step") { title() == app.getString(R.string.permission_battery_title) }

        // skipping the battery step leaves the notification step
        view<View>(R.id.btn_cancel).performClick()
        waitFor("notification step") { title() == app.getString(R.string.permission_notifications_title) }

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.appPermissionManager.checkPermissionsInternal()
        waitFor("home") { nav.currentDestination?.id == R.id.homeFragment }
    }

    @Test
    fun webPagesLoadOnlyOverHttpsFromTheSafeDomains() {
        fun loaded(url: String): String? {
            val intent = Intent(app, WebActivity::class.java).putExtra("KEY_DATA", url)
            val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
            return shadowOf(web.findViewById<WebView>(R.id.web_faq)).lastLoadedUrl
        }
        assertEquals("https://lava.top/pay", loaded("https://lava.top/pay"))
        assertEquals("https://pay.lava.top/x", loaded("https://pay.lava.top/x"))
        assertNull(loaded("http://lava.top/pay"))
        assertNull(loaded("https://evillava.top/pay"))
    }
}
