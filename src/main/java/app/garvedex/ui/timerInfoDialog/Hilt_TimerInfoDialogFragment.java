/*
 * Hilt's base for TimerInfoDialogFragment. Each attach builds, at most once, a context wrapper
 * tied to this fragment and then injects the payment interactor from the singleton component.
 * generatedComponent creates the component manager lazily, and inject reads the singleton
 * providers through it. getContext returns the kept wrapper, and inflation and ViewModel factories
 * go through Hilt.
 */
package app.garvedex.ui.timerInfoDialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl;
import app.garvedex.core.data.payment.IPaymentInteractor;
import app.garvedex.core.ui.base.BaseFragment;
import app.garvedex.core.ui.base.BaseViewModel;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_TimerInfoDialogFragment<Binding extends ViewBinding, ViewModel extends BaseViewModel>
    extends BaseFragment<Binding, ViewModel> implements GeneratedComponentManager<Object> {
  /** A lazily-created {@link FragmentComponentManager}, which manages the Fragment component. */
  public volatile FragmentComponentManager componentManager;

  /**
   * Stays false unless the host context disables the fix; it is only evaluated together with the
   * wrapper's creation.
   */
  public boolean disableGetContextFix = false;

  public ContextWrapper componentContext;

  /**
   * Monitor for creating componentManager; final so every thread locks the same object.
   */
  public final Object componentManagerLock = new Object();

  /**
   * Guards against a second injection when the fragment is attached again.
   */
  public boolean injected = false;

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // componentContext here is a local copy of the field taken before the wrapper step, so the
    // check compares against the previous attach.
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
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Both values are set together under the null check, so the flag reflects the first host
      // context only.
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final void inject() {
    if (!injected) {
      injected = true;
      // Only one field is set; its provider is reached through singletonCImpl after the
      // FragmentCImpl cast.
      TimerInfoDialogFragment_GeneratedInjector injector = (TimerInfoDialogFragment_GeneratedInjector) generatedComponent();
      ((TimerInfoDialogFragment) this).paymentInteractor = (IPaymentInteractor) ((DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl) injector).singletonCImpl.provideRevenueCatManagerProvider.get();
    }
  }

  @Override
  public final Context getContext() {
    // Example: after the fragment detaches, super.getContext() is null, so with the fix active
    // this returns null.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // Checked again inside the lock so two racing threads create only one manager.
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
