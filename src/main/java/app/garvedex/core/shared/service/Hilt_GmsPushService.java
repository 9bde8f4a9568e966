/*
 * Base class for the push service that fills its notificationInteractor from the singleton
 * component. onCreate calls inject, which runs once, behind the injected flag, and reaches the
 * component through componentManager. That manager is created lazily, once, under a lock.
 */
package app.garvedex.core.shared.service;

import app.garvedex.DaggerGarvedexApp_HiltComponents_SingletonC$ServiceCImpl;
import app.garvedex.core.utils.INotificationInteractor;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base for GmsPushService. onCreate injects notificationInteractor before the service starts.
 */
public abstract class Hilt_GmsPushService extends FirebaseMessagingService implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so the unlocked null check sees a fully built manager.
     */
    public volatile ServiceComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so the field is set before the base service runs.
        inject();
        super.onCreate();
    }

    public final void inject() {
        // Only the first call injects; later calls return at once.
        if (!injected) {
            injected = true;
            GmsPushService_GeneratedInjector injector = (GmsPushService_GeneratedInjector) generatedComponent();
            ((GmsPushService) this).notificationInteractor = (INotificationInteractor)
                    ((DaggerGarvedexApp_HiltComponents_SingletonC$ServiceCImpl) injector).singletonCImpl.provideNotificationsInteractorProvider.get();
        }
    }

    @Override
    public final ServiceComponentManager componentManager() {
        // Double-checked lazy creation of the component manager
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ServiceComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
