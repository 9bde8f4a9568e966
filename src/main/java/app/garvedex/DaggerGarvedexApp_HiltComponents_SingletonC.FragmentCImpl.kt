/*
 * Fragment-level component that serves as injector for the boarding, home, locations, menu,
 * paywall, permissions, profile, sign-in, splash, terms and timer-info fragments, including the
 * permissions, sign-in and timer-info dialog fragments. It holds the root component and the
 * activity component that created it. It builds nothing for view models itself and forwards that
 * request to the activity, so a fragment and its host activity work from the same set of view
 * model keys.
 */
package app.garvedex

import app.garvedex.ui.boarding.BoardingFragment_GeneratedInjector
import app.garvedex.ui.home.HomeFragment_GeneratedInjector
import app.garvedex.ui.locations.LocationsFragment_GeneratedInjector
import app.garvedex.ui.menu.MenuFragment_GeneratedInjector
import app.garvedex.ui.paywall.PaywallFragment_GeneratedInjector
import app.garvedex.ui.permissions.PermissionsDialogFragment_GeneratedInjector
import app.garvedex.ui.permissions.PermissionsFragment_GeneratedInjector
import app.garvedex.ui.profile.ProfileFragment_GeneratedInjector
import app.garvedex.ui.signIn.SignInFragment_GeneratedInjector
import app.garvedex.ui.signInDialog.SignInDialogFragment_GeneratedInjector
import app.garvedex.ui.splash.SplashFragment_GeneratedInjector
import app.garvedex.ui.terms.TermsFragment_GeneratedInjector
import app.garvedex.ui.timerInfoDialog.TimerInfoDialogFragment_GeneratedInjector

import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint
import dagger.hilt.internal.GeneratedComponent

/**
 * This component holds no retained component, so anything that needs one, such as view model
 * creation, has to go through activityCImpl.
 */
class `DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl`(
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val activityCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCImpl`,
) : FragmentComponent,
    BoardingFragment_GeneratedInjector,
    HomeFragment_GeneratedInjector,
    LocationsFragment_GeneratedInjector,
    MenuFragment_GeneratedInjector,
    PaywallFragment_GeneratedInjector,
    PermissionsDialogFragment_GeneratedInjector,
    PermissionsFragment_GeneratedInjector,
    ProfileFragment_GeneratedInjector,
    SignInFragment_GeneratedInjector,
    SignInDialogFragment_GeneratedInjector,
    SplashFragment_GeneratedInjector,
    TermsFragment_GeneratedInjector,
    TimerInfoDialogFragment_GeneratedInjector,
    FragmentEntryPoint,
    GeneratedComponent {
  /**
   * Each call makes the activity rebuild its key map and factory, so adding a view model only
   * requires changing the activity's map.
   */
  override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
      activityCImpl.getHiltInternalFactoryFactory()
}
