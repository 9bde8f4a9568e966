package app.garvedex.ui

import android.Manifest
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import app.garvedex.AppHost
import app.garvedex.core.data.server.IVpnManager.TimeLockState
import app.garvedex.core.model.Constants
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.shared.flow.impl.ShadowSocksManager
import app.garvedex.io.R
import app.garvedex.ui.home.HomeFragment
import app.garvedex.ui.main.MainActivity
import app.garvedex.ui.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The screens as the app runs them: started through AppHost as Android would start the app,
 * MainActivity with its nav host, fragments and view models from the app's own components.
 * One test alone starts the app: static state (the database stand-in's instances) outlives a
 * test, so a second start in this JVM would not be a fresh process's.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var nav: NavController

    companion object {
        @JvmStatic
        @BeforeClass
        fun startHost() = AppHost.startHost()
    }

    /** Starts the app as Android would and waits for the splash to hand over to boarding. */
    private fun launch() {
        activity = AppHost.launch().get()
        nav = AppHost.navHost(activity).navController
        assertTrue("the splash did not pass to boarding",
            AppHost.runUntil { AppHost.currentScreen(activity) == "boardingFragment" && top().view != null })
        // the home screen's once-a-run permission sheet stays out of these checks
        activity.appPermissionManager.wasAlertShownInCurrentSession = true
    }

    /** Runs the main looper until the condition holds; view models work on other threads too. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        if (!AppHost.runUntil(10_000, condition)) throw AssertionError("timed out waiting for $what")
    }

    private fun shown(): List<Fragment> =
        AppHost.navHost(activity).childFragmentManager.fragments

    private fun top(): Fragment = shown().last()

    private fun <T : View> view(id: Int, fragment: Fragment = top()): T = fragment.requireView().findViewById(id)

    private fun tap(id: Int, then: Int) {
        view<View>(id).performClick()
        waitFor("destination $then") { nav.currentDestination?.id == then }
    }

    /** The first run as a user meets it: one start of the app, each screen's buttons and rules in turn. */
    @Test
    fun firstRunGoesBoardingPaywallTermsPermissionsHome() {
        launch()
        tap(R.id.btn_continue, then = R.id.paywallFragment)
        assertEquals(ParentScreen.ONBOARDING, nav.currentBackStackEntry?.arguments?.getSerializable("source"))

        // the price line is one of the paywall's price strings with the price put in for its %s
        waitFor("paywall view") { top().view != null }
        val templates = listOf(R.string.paywall_price_monthly, R.string.paywall_price_monthly_no_trial,
            R.string.paywall_price_weekly, R.string.paywall_price_weekly_no_trial).map { app.getString(it) }
        waitFor("price") { view<TextView>(R.id.tv_price).text.isNotBlank() }
        val price = view<TextView>(R.id.tv_price).text.toString()
        assertTrue(price, templates.any { Regex(Regex.escape(it).replace("%s", "\\E[^%]+\\Q")).matches(price) })

        // the terms of use open in the app's web screen
        view<View>(R.id.tv_terms).performClick()
        waitFor("web screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(Constants.tncWebsite, shadowOf(web.findViewById<WebView>(R.id.web_faq)).lastLoadedUrl)

        // skipping the paywall on the first launch goes on to the terms page, the new root
        tap(R.id.btn_skip, then = R.id.termsFragment)
        assertNull(nav.previousBackStackEntry)
        // permissions are not granted on a fresh device, so the permissions step follows
        waitFor("terms view") { top().view != null }
        tap(R.id.btn_continue, then = R.id.permissionsFragment)

        fun title() = view<TextView>(R.id.state_title).text.toString()
        waitFor("battery step") { top().view != null && title() == app.getString(R.string.permission_battery_title) }
        // skipping the battery step leaves the notification step
        view<View>(R.id.btn_cancel).performClick()
        waitFor("notification step") { title() == app.getString(R.string.permission_notifications_title) }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.appPermissionManager.checkPermissionsInternal()
        waitFor("home") { nav.currentDestination?.id == R.id.homeFragment && top().view != null }

        // the countdown shows minutes and seconds with leading zeros
        val home = shown().filterIsInstance<HomeFragment>().single()
        val digits = listOf(R.id.timer_switcher1, R.id.timer_switcher2, R.id.timer_switcher3, R.id.timer_switcher4)
        fun timer() = digits.joinToString("") { (view<TextSwitcher>(it, home).currentView as TextView).text }
        val vpn = activity.vpnManager as ShadowSocksManager
        vpn.timeLockState.value = TimeLockState.TimeLockWillHappenSoon(125)
        waitFor("02:05") { timer() == "0205" }
        vpn.timeLockState.value = TimeLockState.LockedForToday
        waitFor("00:00") { timer() == "0000" }

        tap(R.id.btn_menu, then = R.id.menuDialog)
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
    }
}
