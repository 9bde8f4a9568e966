/*
 * Hilt's base for SplashFragment. On attach it wraps the host context in a component-aware wrapper
 * and fills the fragment's preferences store and tracker fields from the singleton component. The
 * wrapper is built once and then returned by getContext. inject relies on generatedComponent,
 * which lazily creates the component manager under a lock. Layout inflation and the default
 * ViewModel factory are also routed through Hilt.
 */
package app.garvedex.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl;
import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl;
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl;
import app.garvedex.core.ui.base.BaseFragment;
import app.garvedex.core.ui.base.BaseViewModel;
import app.garvedex.core.utils.AppPreferencesStore;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_SplashFragment<Binding extends ViewBinding, ViewModel extends BaseViewModel>
    extends BaseFragment<Binding, ViewModel> implements GeneratedComponentManager<Object> {
  /** A lazily-created {@link FragmentComponentManager}, which manages the Fragment component. */
  public volatile FragmentComponentManager componentManager;

  /**
   * Read from the host context when the wrapper is first built; when true, getContext keeps
   * returning the wrapper after detach instead of null.
   */
  public boolean disableGetContextFix = false;

  public ContextWrapper componentContext;

  public final Object componentManagerLock = new Object();

  /**
   * Set before the fields are filled, so a later attach skips injection.
   */
  public boolean injected = false;

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // A re-attach is allowed only to the activity the kept wrapper was built from; a different
    // activity makes checkState fail with this message.
    Preconditions.checkState(componentContext == null
        || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  public final void initializeComponentContext() {
    if (componentContext == null) {
      // Uses super.getContext() because this class's getContext would return the wrapper itself.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final void inject() {
    if (!injected) {
      injected = true;
      SplashFragment_GeneratedInjector injector = (SplashFragment_GeneratedInjector) generatedComponent();
      SplashFragment fragment = (SplashFragment) this;
      // The component is cast to FragmentCImpl to reach singletonCImpl, whose providers supply
      // both fields.
      DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = ((DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl) injector).singletonCImpl;
      fragment.appPreferencesStore = (AppPreferencesStore) singletonCImpl.provideAppPreferencesStoreProvider.get();
      fragment.tracker = (ErrorTrackerImpl) singletonCImpl.provideTrackerImplProvider.get();
    }
  }

  @Override
  public final Context getContext() {
    // When the fragment is detached and the fix is active, this mirrors Fragment and returns null
    // rather than the wrapper.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get a wrapper context so they can reach its component.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      // Double-checked locking: the volatile field lets threads skip the lock once the manager
      // exists.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
