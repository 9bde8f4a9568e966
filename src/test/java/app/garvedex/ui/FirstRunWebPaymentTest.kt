package app.garvedex.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import app.garvedex.AppHost
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.io.R
import app.garvedex.network.repository.TestBackend
import app.garvedex.ui.main.MainActivity
import app.garvedex.ui.web.WebActivity
import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.setPaidForTests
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
import org.robolectric.shadows.ShadowServiceManager

/**
 * The first run's paywall, paid on the web: from boarding, through the sign-in sheet and the
 * invoice's payment page in the web screen, to the terms page that the first run goes on to.
 * One start of the app (AppHost, as Android starts it); ScreensTest walks this paywall's skip.
 */
@RunWith(RobolectricTestRunner::class)
class FirstRunWebPaymentTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private lateinit var nav: NavController

    companion object {
        @JvmStatic
        @BeforeClass
        fun startHost() = AppHost.startHost()
    }

    private fun top(): Fragment =
        AppHost.navHost(activity).childFragmentManager.fragments.last()

    private fun shows(screen: Int) = assertTrue("timed out waiting for ${activity.resources.getResourceEntryName(screen)} on ${AppHost.currentScreen(activity)}",
        AppHost.runUntil { nav.currentDestination?.id == screen && top().isResumed })

    private fun tap(id: Int, then: Int) {
        top().requireView().findViewById<View>(id).performClick()
        shows(then)
    }

    @Test
    fun paidOnTheWebFromBoardingGoesOnToTerms() {
        ShadowServiceManager.setServiceAvailability("credential", false)
        shadowOf(AccountManager.get(app)).addAccount(Account("user@example.com", "com.google"))
        activity = AppHost.launch().get()
        nav = AppHost.navHost(activity).navController
        shows(R.id.boardingFragment)
        tap(R.id.btn_continue, then = R.id.paywallFragment)
        (activity.paymentInteractor as PaymentInteractorImpl).isOnlyWebViewPaymentAvailable.value = true
        tap(R.id.btn_continue, then = R.id.signInDialogFragment)
        top().requireView().findViewById<View>(R.id.btn_google).performClick()
        assertTrue("payment page", AppHost.runUntil { shadowOf(activity).peekNextStartedActivity() != null })
        val page = Robolectric.buildActivity(WebActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val invoice = TestBackend.server.invoices.values.single()
        assertEquals("https://web.vpnapp.example/pay/${invoice.id}", shadowOf(page.get().findViewById<WebView>(R.id.web_faq)).lastLoadedUrl)

        // paid on the page, once the store knows the signed-in user, and the page closed: boarding
        // and the paywall give way to terms
        assertTrue("store user", AppHost.runUntil { Purchases.sharedInstance.appUserID == FirebaseAuth.getInstance().currentUser?.uid })
        Purchases.sharedInstance.setPaidForTests("premium", "month.app.garvedex.io")
        page.get().findViewById<View>(R.id.iv_close).performClick()
        assertTrue("page closed", AppHost.runUntil { page.get().isFinishing })
        page.pause().stop().destroy()
        shows(R.id.termsFragment)
        assertNull(nav.previousBackStackEntry)
        assertEquals(emptyList<Throwable>(), AppHost.crashes)
    }
}
