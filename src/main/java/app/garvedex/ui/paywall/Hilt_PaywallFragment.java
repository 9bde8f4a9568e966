/*
 * Base fragment that wraps the host context around this fragment and, on first attach, assigns the
 * concrete PaywallFragment's preferences store and payment interactor from the singleton
 * component. Both onAttach overloads run the superclass attach, create the wrapper once and call
 * inject. inject gets the fragment component from a FragmentComponentManager created on demand
 * under a lock. getContext returns the wrapper while attached, onGetLayoutInflater clones the
 * inflater around a second wrapper, and view models come from Hilt's fragment factory layered over
 * the superclass one.
 */
package app.garvedex.ui.paywall;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl;
import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl;
import app.garvedex.core.data.payment.IPaymentInteractor;
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl;
import app.garvedex.core.ui.base.BaseFragment;
import app.garvedex.core.ui.base.BaseViewModel;
import app.garvedex.core.utils.AppPreferencesStore;
import app.garvedex.core.utils.impl.BrowserOpenerImpl;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_PaywallFragment<Binding extends ViewBinding, ViewModel extends BaseViewModel>
	extends BaseFragment<Binding, ViewModel>
	implements GeneratedComponentManager<Object> {
	public ContextWrapper componentContext;
	/**
	 * Captured with the wrapper; when true, getContext keeps returning the wrapper even after
	 * super.getContext() goes null.
	 */
	public boolean disableGetContextFix = false;
	/**
	 * Volatile so a thread that sees a non-null manager outside the lock also sees it fully built.
	 */
	public volatile FragmentComponentManager componentManager;
	/**
	 * Final lock object shared by every generatedComponent call on this instance.
	 */
	public final Object componentManagerLock = new Object();
	public boolean injected = false;

	public Hilt_PaywallFragment() {
	}

	@Override
	public final void onAttach(@NonNull Context context) {
		super.onAttach(context);
		this.initializeComponentContext();
		this.inject();
	}

	public final void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		// A null wrapper means this is the first attach; otherwise the wrapper's activity must be
		// the one now attaching, or checkState throws.
		ContextWrapper wrapper = this.componentContext;
		Preconditions.checkState(
			wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
			"onAttach called multiple times with different Context! Hilt Fragments should not be retained."
		);
		this.initializeComponentContext();
		this.inject();
	}

	@NonNull
	public final Object generatedComponent() {
		if (this.componentManager == null) {
			Object lock = this.componentManagerLock;
			synchronized(lock) {
				if (this.componentManager == null) {
					this.componentManager = new FragmentComponentManager(this);
				}
			}
		}

		return this.componentManager.generatedComponent();
	}

	public final void initializeComponentContext() {
		if (this.componentContext == null) {
			// Reads the raw host through super.getContext(); calling this.getContext() here would
			// loop back into this method.
			this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public final Context getContext() {
		// Example: once detached, super.getContext() is null, and with the flag false this returns
		// null; with the flag true it returns the old wrapper.
		if (super.getContext() == null && !this.disableGetContextFix) {
			return null;
		} else {
			this.initializeComponentContext();
			return this.componentContext;
		}
	}

	@NonNull
	public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		return inflater.cloneInContext(
			FragmentComponentManager.createContextWrapper(inflater, this));
	}

	public final void inject() {
		if (!this.injected) {
			// The flag is set before any lookup, so if a cast below throws, later calls do not
			// retry.
			this.injected = true;
			PaywallFragment_GeneratedInjector injector = (PaywallFragment_GeneratedInjector) this.generatedComponent();
			// Throws ClassCastException unless the running instance is a PaywallFragment.
			PaywallFragment fragment = (PaywallFragment) this;
			DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl =
				((DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl) injector).singletonCImpl;
			// Values come from providers on the singleton holder reached through the fragment
			// component and are cast to the field types.
			fragment.prefs = (AppPreferencesStore) singletonCImpl.provideAppPreferencesStoreProvider.get();
			// Obtained from the component but not kept by this fragment.
			AmplitudeAnalyticsImpl analytics = (AmplitudeAnalyticsImpl) singletonCImpl.provideAmplitudeImplProvider.get();
			fragment.paymentInteractor = (IPaymentInteractor) singletonCImpl.provideRevenueCatManagerProvider.get();
			BrowserOpenerImpl browserOpener = (BrowserOpenerImpl) singletonCImpl.provideBrowserOpenerProvider.get();
		}
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Hilt's factory handles injected view models and falls back to the superclass factory for
		// the rest.
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}
}
