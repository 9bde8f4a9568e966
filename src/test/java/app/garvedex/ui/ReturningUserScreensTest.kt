package app.garvedex.ui

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.PowerManager
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import app.garvedex.AppHost
import app.garvedex.core.data.server.IVpnManager.TimeLockState
import app.garvedex.core.model.Constants
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.model.VPNState
import app.garvedex.core.shared.flow.impl.ShadowSocksManager
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.ui.util.userIdShorten
import app.garvedex.io.R
import app.garvedex.ui.main.MainActivity
import app.garvedex.ui.web.WebActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowServiceManager

/**
 * The screens that a user who went through boarding on an earlier run reaches from home, in one
 * start of the app (AppHost, as Android starts it): the permission sheet, locations, the switch,
 * the timer info, and from the menu the FAQ page, the paywall's sign-in sheet, sign-in and the
 * profile. One test method alone starts the app (see ScreensTest); its steps are grouped by screen.
 */
@RunWith(RobolectricTestRunner::class)
class ReturningUserScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var nav: NavController

    companion object {
        @JvmStatic
        @BeforeClass
        fun startHost() = AppHost.startHost()
    }

    private fun waitFor(what: String, condition: () -> Boolean) =
        assertTrue("timed out waiting for $what on ${AppHost.currentScreen(activity)}", AppHost.runUntil(10_000, condition))

    private fun top(): Fragment =
        AppHost.navHost(activity).childFragmentManager.fragments.last()

    private fun <T : View> view(id: Int): T = top().requireView().findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /** Waits until [screen] is the destination and its fragment, on top, is resumed. */
    private fun shows(screen: Int) =
        waitFor(activity.resources.getResourceEntryName(screen)) { nav.currentDestination?.id == screen && top().isResumed }

    private fun tap(id: Int, then: Int) {
        view<View>(id).performClick()
        shows(then)
    }

    /** The system back key on the sheet on top. */
    private fun back(then: Int) {
        (top() as DialogFragment).requireDialog().onBackPressed()
        shows(then)
    }

    @Test
    fun homeOpensPermissionsLocationsTimerAndMenuOpensSignInAndProfile() {
        // boarding was finished on an earlier run; the device has a Google account
        app.getSharedPreferences("Garvedex", Context.MODE_PRIVATE).edit().putBoolean("FirstLaunch", false).commit()
        ShadowServiceManager.setServiceAvailability("credential", false)
        shadowOf(AccountManager.get(app)).addAccount(Account("user@example.com", "com.google"))
        activity = AppHost.launch().get()
        nav = AppHost.navHost(activity).navController

        // splash → home, whose once-a-run check finds permissions missing and opens the sheet at its first step
        shows(R.id.permissionsFragmentDialog)
        assertEquals(R.id.homeFragment, nav.previousBackStackEntry?.destination?.id)
        waitFor("battery step") { text(R.id.state_title) == app.getString(R.string.permission_battery_title) }
        // once both are granted the sheet closes itself
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.appPermissionManager.checkPermissionsInternal()
        shows(R.id.homeFragment)

        // locations lists the backend's servers; without a subscription a premium one opens the paywall
        tap(R.id.btn_locations, then = R.id.locationsDialog)
        fun row(i: Int) = view<RecyclerView>(R.id.rv_server).findViewHolderForAdapterPosition(i)?.itemView
        fun rowText(i: Int, id: Int) = row(i)?.findViewById<TextView>(id)?.text?.toString()
        waitFor("servers") { row(2) != null }
        assertEquals(listOf("Netherlands", "Germany", "United States"), (0..2).map { rowText(it, R.id.tv_city) })
        assertEquals(app.getString(R.string.premium), rowText(2, R.id.tv_state))
        row(2)!!.findViewById<View>(R.id.ll_main).performClick()
        shows(R.id.paywallFragment)
        assertEquals(ParentScreen.SERVER, nav.currentBackStackEntry?.arguments?.getSerializable("source"))
        tap(R.id.btn_skip, then = R.id.homeFragment)
        // a free one is selected and becomes home's city
        tap(R.id.btn_locations, then = R.id.locationsDialog)
        waitFor("servers") { row(1) != null }
        row(1)!!.findViewById<View>(R.id.ll_main).performClick()
        waitFor("Germany selected") { rowText(1, R.id.tv_state) == app.getString(R.string.selected) }
        back(then = R.id.homeFragment)
        waitFor("home's city") { text(R.id.tv_city) == "Germany" }

        // the switch connects once the system's VPN consent is given, and disconnects again
        val vpn = activity.vpnManager as ShadowSocksManager
        tap(R.id.iv_switch, then = R.id.homeFragment)
        waitFor("connected") {
            shadowOf(activity).nextStartedActivityForResult?.let { shadowOf(activity).receiveResult(it.intent, Activity.RESULT_OK, null) }
            text(R.id.tv_status) == app.getString(R.string.n_connected)
        }
        tap(R.id.iv_switch, then = R.id.homeFragment)
        waitFor("not connected") { text(R.id.tv_status) == app.getString(R.string.n_not_connected) && vpn.vpnState.replayCache.last() == VPNState.Stopped }

        // the timer opens its info, which tells that time is left while the lock is ahead
        vpn.timeLockState.value = TimeLockState.TimeLockWillHappenSoon(600)
        waitFor("timer") { view<View>(R.id.timer_root).isShown }
        tap(R.id.timer_root, then = R.id.timerInfoDialogFragment)
        assertEquals(app.getString(R.string.timer_info_has_time_title), text(R.id.dialog_title))
        back(then = R.id.homeFragment)
        // with today's time used up, switching on opens the info that it is over, and the switch stays off
        vpn.timeLockState.value = TimeLockState.LockedForToday
        tap(R.id.iv_switch, then = R.id.timerInfoDialogFragment)
        assertEquals(app.getString(R.string.timer_info_no_time_title), text(R.id.dialog_title))
        // and its premium button opens the paywall for a finished timer
        tap(R.id.btn_try_premium, then = R.id.paywallFragment)
        assertEquals(ParentScreen.TIMER_FINISHED, nav.currentBackStackEntry?.arguments?.getSerializable("source"))
        tap(R.id.btn_skip, then = R.id.homeFragment)
        waitFor("switch off") { !view<CompoundButton>(R.id.iv_switch).isChecked }

        // menu → the FAQ page, in the app's web screen
        tap(R.id.btn_menu, then = R.id.menuDialog)
        view<View>(R.id.tv_frequently_asked_questions).performClick()
        waitFor("web screen") { shadowOf(activity).peekNextStartedActivity() != null }
        val web = Robolectric.buildActivity(WebActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(Constants.faqWebsite, shadowOf(web.findViewById<WebView>(R.id.web_faq)).lastLoadedUrl)

        // menu → paywall: where the store only takes web payments, continuing asks to sign in first
        tap(R.id.btn_try_premium, then = R.id.paywallFragment)
        (activity.paymentInteractor as PaymentInteractorImpl).isOnlyWebViewPaymentAvailable.value = true
        tap(R.id.btn_continue, then = R.id.signInDialogFragment)
        assertEquals(ParentScreen.PAYWALL, nav.currentBackStackEntry?.arguments?.getSerializable("source"))
        back(then = R.id.paywallFragment)
        // the menu sheet closed as the paywall opened over home
        tap(R.id.btn_skip, then = R.id.homeFragment)

        // menu → sign-in shows the user's id; once signed in with Google the menu offers the profile
        tap(R.id.btn_menu, then = R.id.menuDialog)
        tap(R.id.tv_sign_in, then = R.id.signInFragment)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        waitFor("user id") { text(R.id.tv_user_id) == uid.userIdShorten() }
        tap(R.id.btn_google, then = R.id.homeFragment)
        tap(R.id.btn_menu, then = R.id.menuDialog)
        waitFor("profile entry") { view<View>(R.id.tv_profile).isShown }
        tap(R.id.tv_profile, then = R.id.profileFragment)
        waitFor("profile") { text(R.id.tv_email_value) == "user@example.com" && text(R.id.tv_user_id) == uid.userIdShorten() }

        // the profile's menu logs out once confirmed, back to home, whose menu offers sign-in again
        view<View>(R.id.btn_menu).performClick()
        waitFor("its menu") { ShadowPopupMenu.getLatestPopupMenu() != null }
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.logout))
        fun confirm() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)
        waitFor("confirmation") { confirm()?.text == app.getString(R.string.yes_logout) }
        confirm()!!.performClick()
        shows(R.id.homeFragment)
        tap(R.id.btn_menu, then = R.id.menuDialog)
        waitFor("sign-in entry") { view<View>(R.id.tv_sign_in).isShown }
        assertEquals(emptyList<Throwable>(), AppHost.crashes)
    }
}
