/*
 * Provides the dependency scope for a single ViewModel. It owns that view model's SavedStateHandle
 * and creates thirteen SwitchingProvider instances with ids 0 to 12, each stored in a field.
 * getHiltViewModelMap places those providers in a map keyed by view-model class name, which Hilt's
 * view-model factory uses to find the provider for a requested class. The fields are initialized
 * in declaration order and each receives `this` before construction has finished. This works
 * because savedStateHandle is a constructor property, set before any field initializer runs, and
 * SwitchingProvider only stores the reference until get() is called.
 */
package app.garvedex

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.LazyClassKeyMap
import javax.inject.Provider

class `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl`(
  singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
  activityRetainedCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCImpl`,
  val savedStateHandle: SavedStateHandle) : ViewModelComponent, ViewModelFactoriesEntryPoint, GeneratedComponent {
  /**
   * Each field's id must match the branch in SwitchingProvider.get that builds the view model
   * named by its map key. For example, id 0 reaches the BoardingViewModel branch, and giving it 1
   * would make BoardingViewModel lookups return a HomeViewModel.
   */
  val boardingViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 0)

  val homeViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 1)

  val locationsViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 2)

  val mainViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 3)

  val menuViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 4)

  val paywallViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 5)

  val permissionsViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 6)

  val profileViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 7)

  val signInDialogViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 8)

  val signInViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 9)

  val splashViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 10)

  val termsViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 11)

  /**
   * Id 12 is the branch that reads the VPN time lock and sets the dialog's infoState before
   * handing the view model back.
   */
  val timerInfoDialogViewModelProvider: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider` =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(singletonCImpl, this, 12)

  /**
   * LazyClassKeyMap keys entries by fully qualified class-name strings, so classes are matched by
   * name when looked up instead of being loaded up front. Moving or renaming a view-model class
   * therefore requires updating its string here, or the lookup for that class finds no provider.
   */
  override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = LazyClassKeyMap.of(mapOf<String, Provider<ViewModel>>(
      "app.garvedex.ui.boarding.BoardingViewModel" to boardingViewModelProvider,
      "app.garvedex.ui.home.HomeViewModel" to homeViewModelProvider,
      "app.garvedex.ui.locations.LocationsViewModel" to locationsViewModelProvider,
      "app.garvedex.ui.main.MainViewModel" to mainViewModelProvider,
      "app.garvedex.ui.menu.MenuViewModel" to menuViewModelProvider,
      "app.garvedex.ui.paywall.PaywallViewModel" to paywallViewModelProvider,
      "app.garvedex.ui.permissions.PermissionsViewModel" to permissionsViewModelProvider,
      "app.garvedex.ui.profile.ProfileViewModel" to profileViewModelProvider,
      "app.garvedex.ui.signInDialog.SignInDialogViewModel" to signInDialogViewModelProvider,
      "app.garvedex.ui.signIn.SignInViewModel" to signInViewModelProvider,
      "app.garvedex.ui.splash.SplashViewModel" to splashViewModelProvider,
      "app.garvedex.ui.terms.TermsViewModel" to termsViewModelProvider,
      "app.garvedex.ui.timerInfoDialog.TimerInfoDialogViewModel" to timerInfoDialogViewModelProvider))

  /**
   * None of these view models use assisted injection, so this map has no entries.
   */
  override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
}
