/*
 * Connects BoardingFragment to a Hilt fragment component. The first attach wraps the host context
 * in a component context. inject then copies analytics and the preference store from providers on
 * the singleton component into the fragment, at most once per instance. getContext and
 * onGetLayoutInflater hand out the wrapped context, and generatedComponent lazily builds the
 * FragmentComponentManager whose component inject casts to reach those providers.
 */
package app.garvedex.ui.boarding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl;
import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl;
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl;
import app.garvedex.core.ui.base.BaseFragment;
import app.garvedex.core.ui.base.BaseViewModel;
import app.garvedex.core.utils.AppPreferencesStore;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_BoardingFragment<Binding extends ViewBinding, ViewModel extends BaseViewModel> extends BaseFragment<Binding, ViewModel> implements GeneratedComponentManager {
    /**
     * Set once by initializeComponentContext and reused afterwards, so the first host context seen
     * is the one every later caller gets.
     */
    public ContextWrapper componentContext;
    /**
     * Volatile so the unlocked null check in generatedComponent never sees a manager before its
     * constructor has finished.
     */
    @androidx.annotation.GuardedBy(value = "componentManagerLock")
    public volatile FragmentComponentManager componentManager;
    /**
     * Read from the host context together with the wrapper; until then it stays false, so
     * getContext returns null while no base context exists.
     */
    public boolean disableGetContextFix = false;
    public final Object componentManagerLock = new Object();
    /**
     * Set before the provider lookups, so repeated attaches inject at most once, and a lookup that
     * throws is not retried.
     */
    public boolean injected = false;
    
    public Hilt_BoardingFragment() {
        super();
    }
    
    public final void initializeComponentContext() {
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
    
    /**
     * Builds the component context before inject so the wrapper exists when fields are set; on a
     * second attach both calls do nothing.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }
    
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read before initializeComponentContext, so the check below only sees a wrapper from an
        // earlier attach; on the first attach it is null and passes.
        ContextWrapper componentContext = this.componentContext;
        // A retained fragment must not be re-attached to a different activity
        Preconditions.checkState(componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
    
    public final void inject() {
        if (!injected) {
            injected = true;
            BoardingFragment_GeneratedInjector injector = (BoardingFragment_GeneratedInjector) generatedComponent();
            // Any subclass that is not a BoardingFragment fails this cast with ClassCastException.
            BoardingFragment fragment = (BoardingFragment) this;
            DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = ((DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl) injector).singletonCImpl;
            fragment.analytics = (AmplitudeAnalyticsImpl) singletonCImpl.provideAmplitudeImplProvider.get();
            fragment.prefs = (AppPreferencesStore) singletonCImpl.provideAppPreferencesStoreProvider.get();
        }
    }
    
    @Override
    public final Context getContext() {
        // Without a base context the fragment is detached, unless the fix is disabled
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }
    
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the base default factory to Hilt's fragment factory, so ViewModels created
        // without an explicit factory go through it.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
    
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by the clone get a context wrapped around this fragment rather than the
        // bare host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
    
    @Override
    public final Object generatedComponent() {
        // Double-checked lazy creation of the component manager
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }
}
