/*
 * Drives PaywallViewModel under Robolectric against a real payment interactor, an
 * AppCompatActivity that hosts the app's navigation graph, and an auth interactor, all sharing the
 * interactor's activity holder and tracker. The constructor reaches the paywall through the
 * boarding screen and wires the view model to a settings flow that the tests can rewrite. It then
 * blocks until the interactor is READY, so each test starts on the paywall with payment set up.
 * Tests run view model methods on the model's own IO scope through runAndWait, then drain the main
 * looper before checking the started activity, the destination, dialogs and interactor state.
 */
package app.garvedex.ui.paywall

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.credentials.CredentialManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.model.PaymentMethod
import app.garvedex.core.model.SocialType
import app.garvedex.core.model.StoredProfile
import app.garvedex.core.shared.db.DbUrlProvider
import app.garvedex.core.shared.db.RealmDatabase
import app.garvedex.core.shared.flow.IRemoteSettingsProvider
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.shared.flow.payment.ReadyRemoteConfig
import app.garvedex.core.shared.flow.payment.awaitUntil
import app.garvedex.core.shared.flow.payment.paymentInteractor
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.core.utils.impl.BrowserOpenerImpl
import app.garvedex.core.utils.impl.FirebaseAuthSessionProvider
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.core.utils.impl.ResourcesImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.core.utils.impl.TokenProviderImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.flow.AppEventRepository
import app.garvedex.io.R
import app.garvedex.ui.boarding.BoardingFragmentDirections
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.databinding.ActivityMainBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.setPaidForTests
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lighthousegames.logging.KmLogging
import org.lighthousegames.logging.LogLevel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class PaywallViewModelTest {
    /**
     * Property initializers and init blocks run in textual order, so logging is off before the
     * payment interactor below is built.
     */
    init {
        KmLogging.setLogLevel(LogLevel.Off)
    }

    private val context = RuntimeEnvironment.getApplication()
    private val interactor: PaymentInteractorImpl = paymentInteractor(context, ReadyRemoteConfig("rc-key"))
    /**
     * Starts with LAVA as the payment method; a test changes the method by assigning this flow's
     * value, which the view model reads through the provider below.
     */
    private val settings = MutableStateFlow<IRemoteSettingsProvider.Settings?>(IRemoteSettingsProvider.Settings(PaymentMethod.LAVA))
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
    private val navController: NavController
    private val navigationHolder = NavigationHolderImpl()
    private val auth: AuthInteractor
    private val viewModel: PaywallViewModel

    init {
        // The theme is set before the layout is inflated, so the inflated views resolve their
        // attributes from it.
        activity.setTheme(R.style.Theme_Garvedex)
        // Only the view model is under test: every destination is a plain sheet, not its screen.
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className.startsWith("app.garvedex.ui.")) BottomSheetDialogFragment() else super.instantiate(classLoader, className)
        }
        // Inflating the main layout creates the NavHostFragment, whose fragment manager falls back
        // to the activity's factory set just above.
        activity.setContentView(ActivityMainBinding.inflate(activity.layoutInflater).root)
        navController = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        // Goes to boarding and then to the paywall with the ONBOARDING source, so the first test
        // can expect boarding once the paywall is left after payment.
        navController.navigate(R.id.action_splashFragment_to_boardingFragment)
        navController.navigate(BoardingFragmentDirections.actionBoardingFragmentToPaywallFragment(ParentScreen.ONBOARDING))
        navigationHolder.setNavController(navController)
        // Gives the interactor and every helper built on this holder (alerts, snackbars, browser
        // opener) the activity to show on; the reference is weak, so the activity field keeps it
        // alive.
        interactor.activityHolder.reference = WeakReference(activity)

        // The same holder and tracker go to the auth interactor and the view model, so all of them
        // act on one activity.
        val holder = interactor.activityHolder
        val tracker = interactor.tracker
        // Each lambda given as error("unused") throws IllegalStateException when called, so a test
        // path that reaches one fails instead of going on silently.
        auth = AuthInteractor(
            app.garvedex.core.utils.impl.PreferencesStoreImpl(context.getSharedPreferences("app_data", 0), com.google.gson.Gson(), context),
            holder, CredentialManager.create(context), interactor, SnackbarManagerImpl(holder),
            ServerRepository(RealmDatabase(DbUrlProvider()), tracker, { error("unused") }, { error("unused") }, FirebaseAuthSessionProvider()),
            interactor.analytics, AlertManagerImpl(holder), tracker, FirebaseAuthSessionProvider(), TokenProviderImpl(tracker),
            ResourcesImpl(context), { error("unused") },
        )
        // The saved "source" matches the argument passed when navigating to the paywall; the
        // interactor also supplies the analytics and network repository, so the view model and
        // payment share them.
        viewModel = PaywallViewModel(
            SavedStateHandle(mapOf("source" to ParentScreen.ONBOARDING)), interactor, interactor.analytics, navigationHolder,
            AppPreferencesStore(context.getSharedPreferences("Garvedex", 0)), AlertManagerImpl(holder), interactor.networkRepository, auth, BrowserOpenerImpl(holder),
            AppEventRepository(), holder, tracker, SnackbarManagerImpl(holder), ResourcesImpl(context),
            object : IRemoteSettingsProvider {
                override val settings = this@PaywallViewModelTest.settings
                // Both initialize methods are empty, so nothing but the tests ever writes the
                // settings flow.
                override fun preInitialize() {}
                override fun initialize() {}
            },
            ReadyRemoteConfig("rc-key"),
        )
        interactor.initialize()
        // Every test therefore starts with the interactor READY, not while it is still
        // initializing.
        awaitUntil { interactor.state.value == app.garvedex.core.data.payment.IPaymentInteractor.State.READY }
    }

    /**
     * Runs a view model call on the view model's own IO scope and returns only after it finishes
     * and the main thread has caught up.
     */
    private fun runAndWait(block: suspend PaywallViewModel.() -> Unit) {
        val job = viewModel.viewModelIoScope.launch { viewModel.block() }
        // Completion covers coroutines the block starts inside its own job, but not ones it
        // launches straight on viewModelIoScope, which are siblings; the first test waits for
        // those separately.
        awaitUntil { job.isCompleted }
        // Navigation and dialogs posted to the main thread run here, before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null while the controller has no destination.
     */
    private val destination get() = navController.currentDestination?.id

    @Test
    fun webPaymentOpensThePaymentPageAndPollsTheInvoiceUntilPaid() {
        // The payment starts only after a signed-in Google profile is stored, so it runs for a
        // known user.
        auth.storedProfile.value = StoredProfile(SocialType.GOOGLE, "user@example.com", "firebase-uid")
        // The LAVA method reaches paymentMethod asynchronously, so the payment must not start
        // before it arrives.
        awaitUntil { viewModel.paymentMethod.value != null }
        runAndWait { initializeWebViewPayment() }

        val page = shadowOf(context).nextStartedActivity
        assertEquals("app.garvedex.ui.web.WebActivity", page.component?.className)
        // The page is handed to the web screen in KEY_DATA as a URL containing the invoice's /pay/
        // path.
        assertTrue(page.getStringExtra("KEY_DATA")!!.contains("/pay/"))
        assertNotNull(viewModel.webViewPaymentUserId)
        // Polling of the invoice is still running, which the end of this test relies on to see the
        // payment.
        assertTrue(interactor.invoicePaymentMonitoringJob!!.isActive)

        // Closing the page unpaid: the check it launches finds no subscription and the paywall stays.
        val scopeJob = viewModel.viewModelIoScope.coroutineContext.job
        // A snapshot of the scope's live children, so the wait below only concerns coroutines that
        // the close starts.
        val running = scopeJob.children.toSet()
        runAndWait { CloseButtonHandler(this)(Unit) }
        // Finished children leave the job's children, so the difference is empty once every new
        // one has ended; with A running before and the close starting B, the difference stays {B}
        // until B completes.
        awaitUntil { (scopeJob.children.toSet() - running).isEmpty() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.paywallFragment, destination)
        assertFalse(interactor.isInvoicePaymentCompleted.value)

        // Once the store reports the user paid, polling completes the invoice and leaves the paywall.
        Purchases.sharedInstance.setPaidForTests("premium", "month.app.garvedex.io")
        // Only the polling job started earlier can see the entitlement, mark the invoice paid and
        // navigate back to boarding.
        awaitUntil { interactor.isInvoicePaymentCompleted.value && destination == R.id.boardingFragment }
    }

    @Test
    fun webPaymentWithoutAPaymentMethodShowsTheErrorAlert() {
        // No settings means no payment method for the view model.
        settings.value = null
        awaitUntil { viewModel.paymentMethod.value == null }
        runAndWait { initializeWebViewPayment() }
        // The loading flag is cleared again on this failure path.
        assertFalse(viewModel.isLoading.value)
        // The alert was shown on the activity given to the holder, and the main looper was drained
        // by runAndWait.
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
    }
}
