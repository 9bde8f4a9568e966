/*
 * Builds one ViewModel per call to get(), with the integer id given at construction choosing which
 * one. The id selects a branch of a single when expression. Each branch fetches its dependencies
 * from the singleton component's providers, casts them to the exact types its constructor takes,
 * and passes the view-model component's SavedStateHandle to the view models that need it. The
 * view-model component creates one instance of this class for each id from 0 to 12 and registers
 * it under a class name, so each id and its branch must stay paired with that name. Two branches
 * do more than construct a view model: one resolves dependencies it then drops, and the other sets
 * the dialog's state from the VPN manager's time lock before returning it.
 */
package app.garvedex

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.data.server.IVpnManager
import app.garvedex.core.data.server.IVpnManager.TimeLockState.TimeLockWillHappenSoon
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.shared.flow.IRemoteSettingsProvider
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.AppPermissionManager
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.shared.flow.impl.ShadowSocksManager
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.ILocalNtpProvider
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.core.utils.impl.AndroidClipboardManager
import app.garvedex.core.utils.impl.BrowserOpenerImpl
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.core.utils.impl.ResourcesImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.flow.AppEventRepository
import app.garvedex.network.repository.NetworkRepository
import app.garvedex.ui.boarding.BoardingViewModel
import app.garvedex.ui.home.HomeViewModel
import app.garvedex.ui.locations.LocationsViewModel
import app.garvedex.ui.main.MainViewModel
import app.garvedex.ui.menu.MenuViewModel
import app.garvedex.ui.paywall.PaywallViewModel
import app.garvedex.ui.permissions.PermissionsViewModel
import app.garvedex.ui.profile.ProfileViewModel
import app.garvedex.ui.signIn.SignInViewModel
import app.garvedex.ui.signInDialog.SignInDialogViewModel
import app.garvedex.ui.splash.SplashViewModel
import app.garvedex.ui.terms.TermsViewModel
import app.garvedex.ui.timerInfoDialog.TimerInfoDialogViewModel
import app.garvedex.ui.timerInfoDialog.TimerInfoState
import dagger.internal.Provider

/**
 * Holds both components it reads from and the id that fixes, for the life of the instance, which
 * view model get() returns.
 */
class `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl$SwitchingProvider`(
  val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
  val viewModelCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl`,
  val id: Int
) : Provider<ViewModel> {
  /**
   * Each call constructs a new instance and caches nothing here, so two calls give two view
   * models. Any id outside 0 to 12 falls to the else branch and throws AssertionError carrying
   * that id. Each cast assumes the provider returns that concrete type. If it returns anything
   * else, the cast throws ClassCastException at the moment of creation.
   */
  override fun get(): ViewModel = when (id) {
    0 -> BoardingViewModel()
    1 -> HomeViewModel()
    // Arguments are passed by position in the constructor's order, so changing a constructor's
    // parameter order means reordering this list to match.
    2 -> LocationsViewModel(
        singletonCImpl.provideINavigationHolderProvider.get() as NavigationHolderImpl, singletonCImpl.provideShadowSocksManagerProvider.get() as IVpnManager,
        singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl,
        singletonCImpl.provideAppPreferencesStoreProvider.get() as AppPreferencesStore)
    3 -> {
      // The dependencies are still resolved, but the view model itself takes none of them.
      singletonCImpl.provideShadowSocksManagerProvider.get() as IVpnManager
      singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl
      singletonCImpl.provideAuthInteractorProvider.get() as AuthInteractor
      singletonCImpl.provideRevenueCatManagerProvider.get() as IPaymentInteractor
      singletonCImpl.provideAppPreferencesStoreProvider.get() as AppPreferencesStore
      singletonCImpl.provideINavigationHolderProvider.get() as NavigationHolderImpl
      val mainViewModel = MainViewModel()
      mainViewModel.getLogger()
      mainViewModel
    }
    4 -> MenuViewModel()
    // Branches 5, 8 and 9 take viewModelCImpl.savedStateHandle, the handle of the component that
    // created this provider. Here it is the first argument, while branches 8 and 9 pass it fourth.
    5 -> PaywallViewModel(viewModelCImpl.savedStateHandle,
        singletonCImpl.provideRevenueCatManagerProvider.get() as IPaymentInteractor,
        singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl,
        singletonCImpl.provideINavigationHolderProvider.get() as NavigationHolderImpl,
        singletonCImpl.provideAppPreferencesStoreProvider.get() as AppPreferencesStore,
        singletonCImpl.provideAlertManagerProvider.get() as AlertManagerImpl,
        singletonCImpl.provideNetworkRepositoryProvider.get() as NetworkRepository,
        singletonCImpl.provideAuthInteractorProvider.get() as AuthInteractor,
        singletonCImpl.provideBrowserOpenerProvider.get() as BrowserOpenerImpl,
        singletonCImpl.provideAppEventRepositoryProvider.get() as AppEventRepository,
        singletonCImpl.provideActivityHolderProvider.get() as ActivityHolder,
        singletonCImpl.provideTrackerImplProvider.get() as ErrorTrackerImpl,
        singletonCImpl.provideSnackbarManagerImplProvider.get() as SnackbarManagerImpl,
        singletonCImpl.provideResourcesProvider.get() as ResourcesImpl,
        singletonCImpl.provideRemoteSettingsProvider.get() as IRemoteSettingsProvider,
        singletonCImpl.provideRemoteConfigProvider.get() as IRemoteConfigProvider)
    6 -> PermissionsViewModel(
        singletonCImpl.provideAppPermissionManagerProvider.get() as AppPermissionManager,
        singletonCImpl.provideINavigationHolderProvider.get() as NavigationHolderImpl,
        singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl)
    7 -> ProfileViewModel(singletonCImpl.provideAuthInteractorProvider.get() as AuthInteractor,
        singletonCImpl.provideINavigationHolderProvider.get() as NavigationHolderImpl,
        singletonCImpl.provideAlertManagerProvider.get() as AlertManagerImpl,
        singletonCImpl.provideRevenueCatManagerProvider.get() as IPaymentInteractor,
        singletonCImpl.provideSnackbarManagerImplProvider.get() as SnackbarManagerImpl,
        singletonCImpl.provideClipboardManagerProvider.get() as AndroidClipboardManager,
        singletonCImpl.provideResourcesProvider.get() as ResourcesImpl,
        singletonCImpl.provideAppPreferencesStoreProvider.get() as AppPreferencesStore)
    8 -> SignInDialogViewModel(singletonCImpl.provideAuthInteractorProvider.get() as AuthInteractor,
        singletonCImpl.provideINavigationHolderProvider.get() as NavigationHolderImpl,
        singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl,
        viewModelCImpl.savedStateHandle,
        singletonCImpl.provideAppEventRepositoryProvider.get() as AppEventRepository,
        singletonCImpl.provideRevenueCatManagerProvider.get() as IPaymentInteractor,
        singletonCImpl.provideAlertManagerProvider.get() as AlertManagerImpl)
    9 -> SignInViewModel(singletonCImpl.provideAuthInteractorProvider.get() as AuthInteractor,
        singletonCImpl.provideINavigationHolderProvider.get() as NavigationHolderImpl,
        singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl,
        viewModelCImpl.savedStateHandle,
        singletonCImpl.provideSnackbarManagerImplProvider.get() as SnackbarManagerImpl,
        singletonCImpl.provideClipboardManagerProvider.get() as AndroidClipboardManager,
        singletonCImpl.provideResourcesProvider.get() as ResourcesImpl,
        singletonCImpl.provideAppPreferencesStoreProvider.get() as AppPreferencesStore)
    // Only the splash view model receives ServerRepository and ILocalNtpProvider; no other branch
    // resolves them.
    10 -> SplashViewModel(
        singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl,
        singletonCImpl.provideRevenueCatManagerProvider.get() as IPaymentInteractor,
        singletonCImpl.provideAuthInteractorProvider.get() as AuthInteractor,
        singletonCImpl.provideServerRepositoryProvider.get() as ServerRepository,
        singletonCImpl.provideShadowSocksManagerProvider.get() as IVpnManager,
        singletonCImpl.provideRemoteConfigProvider.get() as IRemoteConfigProvider,
        singletonCImpl.provideLocalNtpProvider.get() as ILocalNtpProvider)
    11 -> TermsViewModel(
        singletonCImpl.provideAppPreferencesStoreProvider.get() as AppPreferencesStore,
        singletonCImpl.provideAppPermissionManagerProvider.get() as AppPermissionManager,
        singletonCImpl.provideINavigationHolderProvider.get() as NavigationHolderImpl,
        singletonCImpl.provideResourcesProvider.get() as ResourcesImpl,
        singletonCImpl.provideAmplitudeImplProvider.get() as AmplitudeAnalyticsImpl,
        singletonCImpl.provideBrowserOpenerProvider.get() as BrowserOpenerImpl)
    12 -> {
      // The manager is kept in a variable because the branch reads its time lock state below,
      // unlike the payment interactor on the next line.
      val vpnManager = singletonCImpl.provideShadowSocksManagerProvider.get() as IVpnManager
      singletonCImpl.provideRevenueCatManagerProvider.get() as IPaymentInteractor
      val timerInfoDialogViewModel = TimerInfoDialogViewModel()
      val logger = timerInfoDialogViewModel.getLogger()
      // There is time left only while the time lock is still ahead.
      val state = if ((vpnManager as ShadowSocksManager).timeLockState.value is TimeLockWillHappenSoon) {
        TimerInfoState.HAS_TIME
      } else {
        TimerInfoState.NO_TIME
      }
      logger.info { "[initInternal] nextState = $state" }
      // The state is assigned after the constructor has returned. Code in the view model's init
      // block therefore sees infoState as it was before this line, not the value computed here.
      timerInfoDialogViewModel.infoState = state
      timerInfoDialogViewModel
    }
    else -> throw AssertionError(id)
  }
}
