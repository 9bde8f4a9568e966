/*
 * Connects SignInFragment to its Hilt fragment component and injects it once on attach, taking the
 * payment interactor from the singleton component. generatedComponent creates the component
 * manager lazily, and inject uses it. componentContext and disableGetContextFix are fixed on the
 * first attach, and getContext serves them from then on. Hilt also handles the layout inflater and
 * the default view model factory.
 */
package app.garvedex.ui.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl;
import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl;
import app.garvedex.core.data.payment.IPaymentInteractor;
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl;
import app.garvedex.core.ui.base.BaseFragment;
import app.garvedex.core.ui.base.BaseViewModel;
import app.garvedex.core.utils.AppPreferencesStore;
import app.garvedex.feature.auth.AuthInteractor;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt internal base class for {@link SignInFragment}.
 */
public abstract class Hilt_SignInFragment<Binding extends ViewBinding, ViewModel extends BaseViewModel> extends BaseFragment<Binding, ViewModel> implements GeneratedComponentManager {

    /**
     * Built lazily under componentManagerLock; volatile lets the unlocked null check in
     * generatedComponent see a completely built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Shared by both onAttach overloads, so whichever reaches inject first does the work and the
     * other returns at once.
     */
    public boolean injected = false;

    /**
     * This is the source of truth for the Context throughout the lifecycle.
     * It should be used everywhere instead of call super::getContext directly.
     */
    public ContextWrapper componentContext;
    public boolean disableGetContextFix = false;

    @Override
    public final Object generatedComponent() {
        // The outer check avoids locking once the manager exists, and the inner check keeps
        // concurrent first callers from making two managers.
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
        // With the flag false, a fragment that is not attached yields null here, even though
        // componentContext may still hold the wrapper from an earlier attach.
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
        inject();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper componentContext = this.componentContext;
        // A wrapper left from an earlier attach must resolve to this same activity, or checkState
        // fails with the message below.
        Preconditions.checkState(componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflation through the returned clone uses a Hilt context wrapper built around the
        // inflater passed in.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is handed to Hilt's fragment factory, and its result becomes this
        // fragment's default view model factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        // Only the first call with a null wrapper builds it and reads the fix flag from the same
        // attached context.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void inject() {
        if (!injected) {
            injected = true;
            // The component is cast to the injector interface and then to the fragment component
            // class, which exposes the singleton component holding the providers.
            SignInFragment_GeneratedInjector injector = (SignInFragment_GeneratedInjector) generatedComponent();
            SignInFragment fragment = (SignInFragment) this;
            DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = ((DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl) injector).singletonCImpl;
            // Only the payment interactor is stored; the other providers are still resolved.
            AmplitudeAnalyticsImpl analytics = (AmplitudeAnalyticsImpl) singletonCImpl.provideAmplitudeImplProvider.get();
            fragment.paymentInteractor = (IPaymentInteractor) singletonCImpl.provideRevenueCatManagerProvider.get();
            AuthInteractor authInteractor = (AuthInteractor) singletonCImpl.provideAuthInteractorProvider.get();
            AppPreferencesStore preferencesStore = (AppPreferencesStore) singletonCImpl.provideAppPreferencesStoreProvider.get();
        }
    }
}
