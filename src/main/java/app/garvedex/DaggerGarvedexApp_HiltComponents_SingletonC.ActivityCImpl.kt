/*
 * Activity-level component that injects MainActivity and WebActivity, builds the factory Hilt uses
 * to create view models, and hands out fragment component builders. It keeps the root and the
 * activity-retained component it was created under. View model components are built from those two
 * parents only, while fragments get the root plus this activity. FragmentCImpl asks this class for
 * its view model factory, so fragments and their activity share one list of view model keys.
 */
package app.garvedex

import app.garvedex.ui.main.MainActivity_GeneratedInjector
import app.garvedex.ui.web.WebActivity_GeneratedInjector

import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.LazyClassKeyMap
import dagger.internal.MapBuilder

/**
 * Both constructor arguments are passed on unchanged: the pair goes to the view model builder, and
 * the root alone goes to fragments.
 */
class `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCImpl`(
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val activityRetainedCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCImpl`,
) : ActivityComponent,
    MainActivity_GeneratedInjector,
    WebActivity_GeneratedInjector,
    ActivityEntryPoint,
    FragmentComponentBuilderEntryPoint,
    GeneratedComponent {
  /**
   * Self reference, so the fragment builder below can be handed this component under the same
   * field name the parents use.
   */
  @JvmField val activityCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCImpl` = this

  /**
   * Builds a new key map, a new view model builder and a new factory on every call, so nothing is
   * cached here. FragmentCImpl calls this method too, which means each fragment request also
   * builds a fresh factory.
   */
  override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory {
    // 13 equals the number of put calls below. Keep the two in step when a view model is added or
    // removed.
    // Keys of the Hilt view models available to this activity
    val mapBuilder = MapBuilder.newMapBuilder<String, Boolean>(13)
    // Each key must be the exact fully qualified class name of a view model, and the value is
    // always true. For example, signIn.SignInViewModel and signInDialog.SignInDialogViewModel are
    // separate keys that differ only by package.
    mapBuilder.put("app.garvedex.ui.boarding.BoardingViewModel", true)
    mapBuilder.put("app.garvedex.ui.home.HomeViewModel", true)
    mapBuilder.put("app.garvedex.ui.locations.LocationsViewModel", true)
    mapBuilder.put("app.garvedex.ui.main.MainViewModel", true)
    mapBuilder.put("app.garvedex.ui.menu.MenuViewModel", true)
    mapBuilder.put("app.garvedex.ui.paywall.PaywallViewModel", true)
    mapBuilder.put("app.garvedex.ui.permissions.PermissionsViewModel", true)
    mapBuilder.put("app.garvedex.ui.profile.ProfileViewModel", true)
    mapBuilder.put("app.garvedex.ui.signInDialog.SignInDialogViewModel", true)
    mapBuilder.put("app.garvedex.ui.signIn.SignInViewModel", true)
    mapBuilder.put("app.garvedex.ui.splash.SplashViewModel", true)
    mapBuilder.put("app.garvedex.ui.terms.TermsViewModel", true)
    mapBuilder.put("app.garvedex.ui.timerInfoDialog.TimerInfoDialogViewModel", true)
    // The map is complete once built, so adding a view model means adding a put above and raising
    // the size hint.
    val viewModelKeys = mapBuilder.build()
    // LazyClassKeyMap wraps the string-keyed map so Hilt can look entries up by view model class
    // while the keys stay plain names.
    val lazyViewModelKeys = LazyClassKeyMap.of(viewModelKeys)
    // View model components take their parents from the root and the retained component, not from
    // this activity, so they never receive activityCImpl.
    val viewModelComponentBuilder = `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCBuilder`(singletonCImpl, activityRetainedCImpl)
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(lazyViewModelKeys, viewModelComponentBuilder)
  }

  /**
   * Each call returns a new builder that carries the root and this activity, but not the retained
   * component.
   */
  override fun fragmentComponentBuilder(): FragmentComponentBuilder =
      `DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCBuilder`(singletonCImpl, activityCImpl)
}
