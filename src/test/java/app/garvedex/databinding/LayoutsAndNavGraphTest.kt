package app.garvedex.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.NavGraph
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import app.garvedex.core.model.ParentScreen
import app.garvedex.io.R
import app.garvedex.io.databinding.ItemServerBinding
import app.garvedex.ui.boarding.BoardingFragmentDirections
import app.garvedex.ui.paywall.PaywallFragmentArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsAndNavGraphTest {

    private val app = RuntimeEnvironment.getApplication()
    private val inflater = LayoutInflater.from(ContextThemeWrapper(app, R.style.Theme_Garvedex))

    @Test
    fun everyBindingInflatesItsLayoutWithTheViewsItsCallersRead() {
        val home = FragmentHomeBinding.inflate(inflater)
        // HomeFragment gives the digits their views through setFactory, which fails on a switcher
        // that already has children.
        for (switcher in listOf(home.timerSwitcher1, home.timerSwitcher2, home.timerSwitcher3, home.timerSwitcher4)) {
            switcher.setFactory { TextView(switcher.context).apply { setTextAppearance(R.style.Home_Timer) } }
        }
        home.ivSwitch.isChecked = true
        assertTrue(home.ivSwitch.isChecked)

        val locations = FragmentLocationsBinding.inflate(inflater)
        assertEquals(1, locations.scrollView.childCount)
        assertNotNull(locations.rvServer.layoutManager)
        assertEquals(1, FragmentMenuBinding.inflate(inflater).scrollView.childCount)
        val row = ItemServerBinding.inflate(inflater, FrameLayout(app), false)
        assertSame(row.root, row.llMain)
        assertFalse(FragmentSplashBinding.inflate(inflater).badConnectionWarningContainer.isShown)

        val paywall = FragmentPaywallBinding.inflate(inflater)
        paywall.btnContinue.startLoading()
        paywall.btnContinue.stopLoading()
        assertEquals(app.getString(R.string.continue_button), paywall.btnContinue.text.toString())
        assertTrue(String.format(app.getString(R.string.paywall_price_weekly_no_trial), "$4.99").contains("$4.99"))

        FragmentSigninBinding.inflate(inflater).btnGoogle.startLoading()
        FragmentProfileBinding.inflate(inflater)
        FragmentPermissionsBinding.inflate(inflater)
        FragmentTermsBinding.inflate(inflater)
        FragmentBoardingBinding.inflate(inflater)
        ProgressDialogLayoutBinding.inflate(inflater)
        ActivityWebBinding.inflate(inflater).webFaq.loadUrl("about:blank")
        // the sheets inflate in their own dialog themes
        FragmentTimerInfoBinding.inflate(LayoutInflater.from(ContextThemeWrapper(app, R.style.AppBottomSheetStyleLight)))
        FragmentSigninDialogBinding.inflate(LayoutInflater.from(ContextThemeWrapper(app, R.style.AppBottomSheetStyleDark)))
    }

    @Test
    fun navHostStartsAtSplashAndTheGraphHoldsEveryActionTheCodeNames() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        // The screens join the build in other work: each destination gets a sheet fragment, the
        // base type of every screen.
        activity.supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className.startsWith("app.garvedex.ui.")) BottomSheetDialogFragment() else super.instantiate(classLoader, className)
        }
        val binding = ActivityMainBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        val navController = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        val graph: NavGraph = navController.graph
        assertEquals(R.id.splashFragment, navController.currentDestination?.id)

        val actions = listOf(
            Triple(R.id.splashFragment, R.id.action_splashFragment_to_boardingFragment, R.id.boardingFragment),
            Triple(R.id.splashFragment, R.id.action_splashFragment_to_homeFragment, R.id.homeFragment),
            Triple(R.id.boardingFragment, R.id.action_boardingFragment_to_paywallFragment, R.id.paywallFragment),
            Triple(R.id.paywallFragment, R.id.action_paywallFragment_to_termsFragment, R.id.termsFragment),
            Triple(R.id.paywallFragment, R.id.action_paywallFragment_to_signInDialog, R.id.signInDialogFragment),
            Triple(R.id.paywallFragment, R.id.action_paywallFragment_to_signInFragment, R.id.signInFragment),
            Triple(R.id.termsFragment, R.id.action_termsFragment_to_permissionsFragment, R.id.permissionsFragment),
            Triple(R.id.termsFragment, R.id.action_termsFragment_to_homeFragment, R.id.homeFragment),
            Triple(R.id.permissionsFragment, R.id.action_permissionFragment_to_homeFragment, R.id.homeFragment),
            Triple(R.id.homeFragment, R.id.action_homeFragment_to_menuDialog, R.id.menuDialog),
            Triple(R.id.homeFragment, R.id.action_homeFragment_to_locationsDialog, R.id.locationsDialog),
            Triple(R.id.homeFragment, R.id.action_homeFragment_to_timerInfoDialogFragment, R.id.timerInfoDialogFragment),
            Triple(R.id.homeFragment, R.id.action_homeFragment_to_permissionsFragmentDialog, R.id.permissionsFragmentDialog),
            Triple(R.id.menuDialog, R.id.action_menu_to_profileFragment, R.id.profileFragment),
            Triple(R.id.menuDialog, R.id.action_homeFragment_to_signInFragment, R.id.signInFragment),
            Triple(R.id.menuDialog, R.id.action_homeFragment_to_paywallFragment, R.id.paywallFragment),
            Triple(R.id.locationsDialog, R.id.action_locationsDialog_to_paywallFragment, R.id.paywallFragment),
            Triple(R.id.timerInfoDialogFragment, R.id.action_timerInfoDialogFragment_to_paywallFragment, R.id.paywallFragment),
        )
        for ((from, action, to) in actions) {
            val name = app.resources.getResourceEntryName(action)
            assertEquals(name, to, graph.findNode(from)?.getAction(action)?.destinationId)
        }
        for (sheet in listOf(R.id.menuDialog, R.id.locationsDialog, R.id.timerInfoDialogFragment, R.id.permissionsFragmentDialog, R.id.signInDialogFragment)) {
            assertTrue(graph.findNode(sheet) is DialogFragmentNavigator.Destination)
        }
        for (withSource in listOf(R.id.paywallFragment, R.id.signInFragment, R.id.signInDialogFragment)) {
            assertEquals(ParentScreen::class.java.name, graph.findNode(withSource)!!.arguments["source"]!!.type.name)
        }
        // every destination names a screen class of the app's sources
        for (node in graph) {
            val className = (node as? FragmentNavigator.Destination)?.className ?: (node as DialogFragmentNavigator.Destination).className
            assertTrue(className, File("src/main/java/" + className.replace('.', '/') + ".kt").exists())
        }

        navController.navigate(R.id.action_splashFragment_to_boardingFragment)
        navController.navigate(BoardingFragmentDirections.actionBoardingFragmentToPaywallFragment(ParentScreen.ONBOARDING))
        assertEquals(R.id.paywallFragment, navController.currentDestination?.id)
        assertEquals(ParentScreen.ONBOARDING, PaywallFragmentArgs.fromBundle(navController.currentBackStackEntry!!.arguments!!).source)
        // the splash screen left the back stack
        assertEquals(listOf(R.id.boardingFragment, R.id.paywallFragment),
            navController.currentBackStack.value.map { it.destination.id }.filter { it != graph.id })
    }
}
