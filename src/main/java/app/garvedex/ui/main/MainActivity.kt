/*
 * Hosts the navigation graph and connects injected, activity-independent helpers to this activity.
 * onCreate stores a weak self-reference in ActivityHolder, builds the loader dialog, and registers
 * result launchers on the VPN and notification helpers. It then sets the layout, hands the
 * NavController to NavigationHolderImpl and connects the VPN manager. Each resume re-runs the
 * auth, payment and permission checks and attaches the destination listener, and each pause
 * detaches it.
 */
package app.garvedex.ui.main

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowInsetsControllerCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController

import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.data.server.IVpnManager
import app.garvedex.core.shared.flow.impl.AppPermissionManager
import app.garvedex.core.shared.flow.impl.NotificationInteractorImpl
import app.garvedex.core.shared.flow.impl.ShadowSocksManager
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.INotificationInteractor
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.core.utils.runAfter
import app.garvedex.databinding.ActivityMainBinding
import app.garvedex.databinding.ProgressDialogLayoutBinding
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.io.R
import app.garvedex.util.LoaderDialogImpl

import com.github.shadowsocks.utils.StartService

import dagger.hilt.android.AndroidEntryPoint

import java.lang.ref.WeakReference

import javax.inject.Inject

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var navigationHolder: NavigationHolderImpl

    @Inject
    lateinit var appPermissionManager: AppPermissionManager

    @Inject
    lateinit var vpnManager: IVpnManager

    @Inject
    lateinit var paymentInteractor: IPaymentInteractor

    @Inject
    lateinit var activityHolder: ActivityHolder

    @Inject
    lateinit var loaderDialog: LoaderDialogImpl

    @Inject
    lateinit var notificationInteractor: INotificationInteractor

    /**
     * Inflated on first access. The same instance goes to setContentView and backs
     * insetController, so both work on the views that are on screen.
     */
    private val binding: ActivityMainBinding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }
    private val insetController by lazy {
        WindowInsetsControllerCompat(window, binding.rootView)
    }
    private lateinit var navController: NavController
    /**
     * paywallFragment and signInDialogFragment get light bar icons (light appearance false) over
     * R.color.background. Every other destination gets dark icons over white.
     */
    private val navListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        with(destination) {
            when (id) {
                R.id.paywallFragment, R.id.signInDialogFragment -> {
                    runAfter {
                        insetController.isAppearanceLightStatusBars = false
                        insetController.isAppearanceLightNavigationBars = false
                    }
                    binding.layoutNavHost.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.background))
                }

                else -> {
                    runAfter {
                        insetController.isAppearanceLightStatusBars = true
                        insetController.isAppearanceLightNavigationBars = true
                    }
                    binding.layoutNavHost.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.white))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen has to be installed before super.onCreate.
        installSplashScreen()
        // Hilt injects the @Inject fields during super.onCreate, so they can be used only after
        // this call.
        super.onCreate(savedInstanceState)
        // Must come before the blocks below, because they read the activity back through
        // activityHolder. checkNotNull throws IllegalStateException if that read returns null.
        activityHolder.reference = WeakReference(this)
        with(loaderDialog) {
            val activity = checkNotNull(activityHolder.getActivity())
            val dialogBinding = ProgressDialogLayoutBinding.inflate(
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            )
            // The dialog is non-cancelable, so back and outside touches cannot dismiss it. It is
            // only created here, not shown.
            dialog = AlertDialog.Builder(activity)
                .setView(dialogBinding.root)
                .setCancelable(false)
                .create()
        }
        (vpnManager as ShadowSocksManager).apply {
            // The cast throws ClassCastException if IVpnManager is bound to another
            // implementation. Launchers are registered in onCreate because
            // registerForActivityResult is not allowed once the activity is STARTED.
            activityHolder.getActivity()?.let { activity ->
                launcher = activity.registerForActivityResult(StartService()) { granted ->
                    onStartServiceResult(granted)
                }
            }
        }
        (notificationInteractor as NotificationInteractorImpl).apply {
            // The same cast rule applies here. If getActivity() returns null, neither launcher is
            // assigned.
            activityHolder.getActivity()?.let { activity ->
                launcherForNotificationChannel =
                    activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                        onNotificationChannelResult()
                    }
                launcherForNotificationPermission =
                    activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                        onNotificationPermissionResult(granted)
                    }
            }
        }
        // Must run before findFragmentById, because the NavHostFragment exists only once the
        // layout is set. A missing fragment makes the cast throw.
        setContentView(binding.root)
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .findNavController()
        // Held weakly so that the holder does not keep the controller alive after this activity is
        // destroyed.
        navigationHolder.weakController = WeakReference(navController)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
        )
        (vpnManager as ShadowSocksManager).apply {
            // Runs last, after the launchers and the content view are in place.
            connection.connect(context, callback)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the app re-checks sign-in, purchases and
        // permissions.
        authInteractor.checkFirebaseAuth()
        paymentInteractor.onResume()
        appPermissionManager.apply {
            logger.i { "[onResume]" }
            checkPermissionsInternal()
        }
        // Also notifies the listener about the current destination right away
        navController.addOnDestinationChangedListener(navListener)
    }

    override fun onPause() {
        // The listener is removed on every pause and added again on resume, so it is never
        // registered twice.
        navController.removeOnDestinationChangedListener(navListener)
        super.onPause()
    }
}
