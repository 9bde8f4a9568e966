/*
 * One OnContextAvailableListener class serves several activity setups, choosing its work from
 * classId when the activity's context becomes available. For WebActivity and MainActivity it
 * performs field injection once per instance, reaching singleton providers through the activity's
 * generated component. For the AppCompat case it prepares the owner's AppCompat delegate with any
 * restored state.
 */
package app.garvedex.ui.web;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;

import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCImpl;
import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl;
import app.garvedex.core.data.payment.IPaymentInteractor;
import app.garvedex.core.data.server.IVpnManager;
import app.garvedex.core.shared.flow.impl.AppPermissionManager;
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl;
import app.garvedex.core.utils.ActivityHolder;
import app.garvedex.core.utils.INotificationInteractor;
import app.garvedex.core.utils.impl.NavigationHolderImpl;
import app.garvedex.feature.auth.AuthInteractor;
import app.garvedex.flow.AppEventRepository;
import app.garvedex.ui.main.MainActivity;
import app.garvedex.ui.main.MainActivity_GeneratedInjector;
import app.garvedex.util.LoaderDialogImpl;

public final class Hilt_WebActivity$1 implements OnContextAvailableListener {
  // 0 injects WebActivity, 1 sets up the AppCompat delegate, anything else injects MainActivity.
  public final int classId;
  /**
   * Cast to the concrete activity in the injection branches, so classId must match the owner's
   * real type or the cast throws ClassCastException.
   */
  public final AppCompatActivity owner;

  public Hilt_WebActivity$1(AppCompatActivity owner, int classId) {
    this.classId = classId;
    this.owner = owner;
  }

  @Override
  public final void onContextAvailable(Context context) {
    // The switch runs once per callback; classId is fixed at construction.
    switch(classId) {
      case 0:
        WebActivity webActivity = (WebActivity) owner;
        // The injected flag on the activity keeps this from running twice if the listener fires
        // again.
        if (!webActivity.injected) {
          webActivity.injected = true;
          WebActivity_GeneratedInjector webInjector = (WebActivity_GeneratedInjector) webActivity.generatedComponent();
          webActivity.appEventRepository = (AppEventRepository) ((DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCImpl) webInjector).singletonCImpl.provideAppEventRepositoryProvider.get();
          webActivity.tracker = (ErrorTrackerImpl) ((DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCImpl) webInjector).singletonCImpl.provideTrackerImplProvider.get();
        }
        break;
      case 1:
        // The view factory is installed before the delegate's onCreate. The delegate then receives
        // the bundle saved under the AppCompat key; consumeRestoredStateForKey removes it from the
        // registry and returns null when nothing was saved.
        owner.getDelegate().installViewFactory();
        owner.getDelegate().onCreate(owner.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat"));
        break;
      default:
        // Every classId other than 0 and 1 lands here, for example 2 or -1.
        MainActivity mainActivity = (MainActivity) owner;
        if (!mainActivity.injected) {
          mainActivity.injected = true;
          MainActivity_GeneratedInjector mainInjector = (MainActivity_GeneratedInjector) mainActivity.generatedComponent();
          // One singletonCImpl reference is read from the activity component and reused for every
          // provider below.
          DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = ((DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCImpl) mainInjector).singletonCImpl;
          mainActivity.paymentInteractor = (IPaymentInteractor) singletonCImpl.provideRevenueCatManagerProvider.get();
          mainActivity.authInteractor = (AuthInteractor) singletonCImpl.provideAuthInteractorProvider.get();
          mainActivity.notificationInteractor = (INotificationInteractor) singletonCImpl.provideNotificationsInteractorProvider.get();
          mainActivity.activityHolder = (ActivityHolder) singletonCImpl.provideActivityHolderProvider.get();
          mainActivity.navigationHolder = (NavigationHolderImpl) singletonCImpl.provideINavigationHolderProvider.get();
          singletonCImpl.provideAmplitudeImplProvider.get();
          mainActivity.vpnManager = (IVpnManager) singletonCImpl.provideShadowSocksManagerProvider.get();
          mainActivity.appPermissionManager = (AppPermissionManager) singletonCImpl.provideAppPermissionManagerProvider.get();
          mainActivity.loaderDialog = (LoaderDialogImpl) singletonCImpl.provideLoaderDialogProvider.get();
        }
        break;
    }
  }
}
