/*
 * Gives SignInDialogFragment a Hilt-wrapped context, inflater and view model factory, and runs a
 * one-time step on attach that assigns no fields. Both onAttach overloads share the injected flag,
 * so whichever runs first does the step and the other skips it. The component manager is made
 * lazily under a lock, and the context wrapper is built once on the first attach.
 */
package app.garvedex.ui.signInDialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.garvedex.core.ui.base.BaseFragment;
import app.garvedex.core.ui.base.BaseViewModel;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt internal base class for {@link SignInDialogFragment}.
 */
public abstract class Hilt_SignInDialogFragment<Binding extends ViewBinding, ViewModel extends BaseViewModel> extends BaseFragment<Binding, ViewModel> implements GeneratedComponentManager {

    /**
     * Created at most once by generatedComponent; volatile so an unlocked read never sees a partly
     * built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    /**
     * This is the source of truth for the Context throughout the lifecycle.
     * It should be used everywhere instead of call super::getContext directly.
     */
    public ContextWrapper componentContext;
    public boolean disableGetContextFix = false;

    @Override
    public final Object generatedComponent() {
        // Locks only while the manager is still null; the second check inside the lock stops
        // duplicate creation.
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
    public final android.content.Context getContext() {
        // Example: before attach, super.getContext() is null and the flag starts false, so callers
        // get null here instead of a wrapper.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Shared with the other overload: whichever handler sets it first resolves the component,
        // and the other finds it true and skips.
        if (!injected) {
            injected = true;
            // Nothing to inject; the component and fragment types are only checked.
            SignInDialogFragment_GeneratedInjector injector = (SignInDialogFragment_GeneratedInjector) generatedComponent();
            SignInDialogFragment fragment = (SignInDialogFragment) this;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // A second attach is allowed only to the activity the existing wrapper already belongs to;
        // any other activity makes checkState fail.
        Preconditions.checkState(componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // Same one-time step as the Context overload; resolving the component here creates the
        // manager if it does not exist yet.
        if (!injected) {
            injected = true;
            SignInDialogFragment_GeneratedInjector injector = (SignInDialogFragment_GeneratedInjector) generatedComponent();
            SignInDialogFragment fragment = (SignInDialogFragment) this;
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory receives the superclass factory and returns the one used by
        // default for this fragment's view models.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        // Both fields are set once, from the first attached context, and are never reset
        // afterwards.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
