/*
 * Base fragment that gives the concrete MenuFragment a context wrapped around this fragment and
 * fills five of its fields from the singleton component the first time it attaches. Either
 * onAttach overload builds the wrapper once and then calls inject. inject gets the fragment
 * component through a FragmentComponentManager created on demand and reads the singleton holder
 * from it. getContext and onGetLayoutInflater hand out wrappers around this fragment, and view
 * models come from Hilt's fragment factory. Both steps run after super.onAttach, so the fragment
 * already has a host when the component is looked up.
 */
package app.garvedex.ui.menu;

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
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl;
import app.garvedex.core.ui.base.BaseFragment;
import app.garvedex.core.ui.base.BaseViewModel;
import app.garvedex.core.utils.impl.BrowserOpenerImpl;
import app.garvedex.feature.auth.AuthInteractor;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_MenuFragment<Binding extends ViewBinding, ViewModel extends BaseViewModel>
	extends BaseFragment<Binding, ViewModel>
	implements GeneratedComponentManager<Object> {
	/**
	 * Host context wrapped around this fragment; null until the first attach, then kept for the
	 * life of the instance.
	 */
	public ContextWrapper componentContext;
	public boolean disableGetContextFix = false;
	public volatile FragmentComponentManager componentManager;
	public final Object componentManagerLock = new Object();
	/**
	 * Set before any field is assigned, so a second call, such as from the other onAttach
	 * overload, does nothing.
	 */
	public boolean injected = false;

	@Override
	public final void onAttach(@NonNull Context context) {
		super.onAttach(context);
		initializeComponentContext();
		inject();
	}

	@Override
	public final void onAttach(@NonNull final Activity activity) {
		super.onAttach(activity);
		ContextWrapper wrapper = componentContext;
		// Throws IllegalStateException when a wrapper already exists for a different activity,
		// e.g. an instance reattached to a new host.
		Preconditions.checkState(
			wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
			"onAttach called multiple times with different Context! " +
				"Hilt Fragments should not be retained.");
		initializeComponentContext();
		inject();
	}

	@Override
	@NonNull
	public final Object generatedComponent() {
		// Double-checked locking: the volatile read lets later calls skip the lock, and the second
		// check stops two racing threads from each creating a manager.
		if (componentManager == null) {
			synchronized (componentManagerLock) {
				if (componentManager == null) {
					componentManager = new FragmentComponentManager(this);
				}
			}
		}
		return componentManager.generatedComponent();
	}

	public final void initializeComponentContext() {
		if (componentContext == null) {
			// Uses super.getContext() because the overridden getContext() calls this method and
			// would recurse.
			componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final Context getContext() {
		// After detach super.getContext() is null, so unless the flag turned this check off, null
		// is returned instead of the wrapper around the old host.
		if (super.getContext() == null && !disableGetContextFix) {
			return null;
		}
		initializeComponentContext();
		return componentContext;
	}

	@NonNull
	@Override
	public final LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated through this inflater get a context tied to this fragment rather than
		// only to the activity.
		return inflater.cloneInContext(
			FragmentComponentManager.createContextWrapper(inflater, this));
	}

	public final void inject() {
		if (!injected) {
			injected = true;
			MenuFragment_GeneratedInjector injector = (MenuFragment_GeneratedInjector) generatedComponent();
			MenuFragment fragment = (MenuFragment) this;
			DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl =
				((DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl) injector).singletonCImpl;
			fragment.analytics = (AmplitudeAnalyticsImpl) singletonCImpl.provideAmplitudeImplProvider.get();
			fragment.paymentInteractor = (IPaymentInteractor) singletonCImpl.provideRevenueCatManagerProvider.get();
			fragment.browserOpener = (BrowserOpenerImpl) singletonCImpl.provideBrowserOpenerProvider.get();
			fragment.authInteractor = (AuthInteractor) singletonCImpl.provideAuthInteractorProvider.get();
			fragment.tracker = (ErrorTrackerImpl) singletonCImpl.provideTrackerImplProvider.get();
		}
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Wraps the superclass factory so Hilt can build injected view models, falling back to the
		// given factory for the rest.
		return DefaultViewModelFactories.getFragmentFactory(
			this, super.getDefaultViewModelProviderFactory());
	}
}
