/*
 * Base fragment that wraps the host context around this fragment and runs an inject step once per
 * instance, which only fetches the fragment component and checks types by casting. Both onAttach
 * overloads call the superclass, build the wrapper once, then call inject; generatedComponent
 * creates its FragmentComponentManager lazily under componentManagerLock. onAttach, getContext,
 * onGetLayoutInflater and inject are non-final, so subclasses can override them, while
 * generatedComponent, initializeComponentContext and the view model factory are final.
 */
package app.garvedex.ui.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.garvedex.core.ui.base.BaseFragment;
import app.garvedex.core.ui.base.BaseViewModel;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_PermissionsFragment
	<Binding extends ViewBinding, ViewModel extends BaseViewModel>
	extends BaseFragment<Binding, ViewModel>
	implements GeneratedComponentManager<Object> {

	public ContextWrapper componentContext;
	/**
	 * Set alongside the wrapper; when false, getContext reports null once the fragment has no
	 * host.
	 */
	public boolean disableGetContextFix = false;
	public volatile FragmentComponentManager componentManager;
	public final Object componentManagerLock = new Object();
	/**
	 * Guards inject so the casts run once even when both onAttach overloads fire.
	 */
	public boolean injected = false;

	@Override
	public void onAttach(@NonNull final Context context) {
		super.onAttach(context);
		initializeComponentContext();
		inject();
	}

	@Override
	public void onAttach(@NonNull final Activity activity) {
		super.onAttach(activity);
		ContextWrapper wrapper = componentContext;
		// Throws IllegalStateException when an existing wrapper's activity differs from the one
		// attaching.
		Preconditions.checkState(
			wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
			"onAttach called multiple times with different Context! " +
				"Hilt Fragments should not be retained.");
		initializeComponentContext();
		inject();
	}

	@Override
	public final Object generatedComponent() {
		// The first check avoids locking once the manager exists; the second, inside the lock,
		// keeps a single instance when threads race.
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
			// Takes the raw host from super.getContext(); the overridden getContext() would call
			// back into this method.
			componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public Context getContext() {
		// Before the first attach and after detach super.getContext() is null, so this returns
		// null unless the captured flag says otherwise.
		if (super.getContext() == null && !disableGetContextFix) {
			return null;
		}
		initializeComponentContext();
		return componentContext;
	}

	@NonNull
	@Override
	public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated with this inflater see a context wrapping this fragment.
		return inflater.cloneInContext(
			FragmentComponentManager.createContextWrapper(inflater, this));
	}

	public void inject() {
		if (!injected) {
			injected = true;
			// The injector declares no members for this fragment.
			PermissionsFragment_GeneratedInjector injector = (PermissionsFragment_GeneratedInjector) generatedComponent();
			// Throws ClassCastException unless this instance is a PermissionsFragment.
			PermissionsFragment fragment = (PermissionsFragment) this;
		}
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Hilt builds injected view models and hands the others to the superclass factory.
		return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}
}
