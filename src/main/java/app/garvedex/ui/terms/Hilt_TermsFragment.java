/*
 * Hilt's base for TermsFragment, with the same shape as the other fragment bases. Attaching builds
 * one context wrapper for the fragment, then inject sets the analytics field from the singleton
 * component, reached through the lazily created component manager. getContext serves the kept
 * wrapper, and inflation and ViewModel factories go through Hilt.
 */
package app.garvedex.ui.terms;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl;
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl;
import app.garvedex.core.ui.base.BaseFragment;
import app.garvedex.core.ui.base.BaseViewModel;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_TermsFragment<Binding extends ViewBinding, ViewModel extends BaseViewModel>
    extends BaseFragment<Binding, ViewModel> implements GeneratedComponentManager<Object> {
  /** A lazily-created {@link FragmentComponentManager}, which manages the Fragment component. */
  public volatile FragmentComponentManager componentManager;

  /**
   * Captured alongside componentContext; it decides whether getContext may hand out the wrapper
   * while the fragment is detached.
   */
  public boolean disableGetContextFix = false;

  /**
   * Created on first attach and never cleared, so later attaches reuse it.
   */
  public ContextWrapper componentContext;

  /**
   * Lock object used only by generatedComponent.
   */
  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper componentContext = this.componentContext;
    // Rejects a second attach whose activity differs from the one the existing wrapper resolves
    // to.
    Preconditions.checkState(componentContext == null
        || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // The Context overload skips the activity check and only builds the wrapper and injects.
    initializeComponentContext();
    inject();
  }

  public final void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final void inject() {
    if (!injected) {
      // Flipping the flag first makes inject a no-op on every later call.
      injected = true;
      TermsFragment_GeneratedInjector injector = (TermsFragment_GeneratedInjector) generatedComponent();
      ((TermsFragment) this).analytics = (AmplitudeAnalyticsImpl) ((DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl) injector).singletonCImpl.provideAmplitudeImplProvider.get();
    }
  }

  @Override
  public final Context getContext() {
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    // Builds the wrapper on demand if getContext runs before onAttach has done so.
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater itself, not the host context, is wrapped, and cloneInContext returns a new
    // inflater, leaving the original unchanged.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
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
    // The superclass factory is passed in as the delegate that Hilt's factory builds on.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
