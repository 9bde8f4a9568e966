/*
 * Attaches ProfileFragment to its Hilt fragment component. The first attach wraps the host context
 * once, then fills the fragment's analytics and payment interactor fields from the singleton
 * component's providers. generatedComponent creates the shared component manager lazily, and
 * inject reads it. getContext returns null before attach unless the fix flag is disabled, and Hilt
 * also wraps the layout inflater and the default view model factory.
 */
package app.garvedex.ui.profile;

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

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.flags.FragmentGetContextFix;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt internal base class for {@link ProfileFragment}.
 */
public abstract class Hilt_ProfileFragment<Binding extends ViewBinding, ViewModel extends BaseViewModel> extends BaseFragment<Binding, ViewModel> implements GeneratedComponentManager {

    /**
     * Created at most once by generatedComponent; volatile so a thread that sees it non-null
     * without the lock also sees it fully built.
     */
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Set before the component lookup, so a second onAttach overload or a later call injects
     * nothing again.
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
        // Double-checked: the unlocked test skips the lock once the manager exists, and the locked
        // retest stops two threads from each building one.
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
        // Example: before attach, or after detach, super.getContext() is null, so with the flag
        // false this returns null rather than a wrapper kept from an earlier attach.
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
        // If a wrapper already exists, it must belong to this same activity; attaching again to a
        // different activity fails here with the message below.
        Preconditions.checkState(componentContext == null
                || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The cloned inflater holds a Hilt wrapper around the inflater's own context, so views
        // this fragment inflates get that wrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        // Runs once: both fields are set together from the first attached context, and neither is
        // cleared afterwards.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final void inject() {
        if (!injected) {
            injected = true;
            // One component object is cast twice, first to the injector interface and then to the
            // fragment component class, to reach its singleton component.
            ProfileFragment_GeneratedInjector injector = (ProfileFragment_GeneratedInjector) generatedComponent();
            ProfileFragment fragment = (ProfileFragment) this;
            DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl singletonCImpl = ((DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl) injector).singletonCImpl;
            fragment.analytics = (AmplitudeAnalyticsImpl) singletonCImpl.provideAmplitudeImplProvider.get();
            fragment.paymentInteractor = (IPaymentInteractor) singletonCImpl.provideRevenueCatManagerProvider.get();
        }
    }
}
