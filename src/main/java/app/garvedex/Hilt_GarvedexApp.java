/*
 * Exposes the application's component manager to the framework and fills one field of GarvedexApp
 * from the singleton component. The lambda in componentManager is the only place the modules are
 * instantiated. onCreate reaches the startup controller provider by casting the generated
 * component to the concrete singleton class.
 */
package app.garvedex;

import android.app.Application;

import app.garvedex.core.shared.flow.IStartUpController;
import app.garvedex.di.AppModule;
import app.garvedex.di.AuthModule;
import app.garvedex.di.DataModule;
import app.garvedex.di.UtilsModule;
import app.garvedex.network.di.NetworkModule;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base for GarvedexApp. The singleton component is built on first use, from this application as
 * its context; onCreate injects startUpController before GarvedexApp.onCreate reads it.
 */
public abstract class Hilt_GarvedexApp extends Application implements GeneratedComponentManagerHolder {
    /**
     * Guards the injection so that repeated onCreate calls set startUpController at most once.
     */
    public boolean injected = false;
    /**
     * The arguments are positional and must follow the order of the singleton component's
     * constructor parameters. The context module wraps this application.
     */
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> new DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl(new AppModule(),
                    new ApplicationContextModule(Hilt_GarvedexApp.this), new AuthModule(), new DataModule(),
                    new NetworkModule(), new AppModule(), new UtilsModule()));

    @Override
    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        if (!injected) {
            injected = true;
            // Both casts succeed only because the singleton component implements the injector
            // interface. The provider's result is then cast to IStartUpController before it is
            // stored.
            GarvedexApp_GeneratedInjector injector = (GarvedexApp_GeneratedInjector) generatedComponent();
            ((GarvedexApp) this).startUpController = (IStartUpController)
                    ((DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl) injector).provideStartUpControllerProvider.get();
        }
        super.onCreate();
    }
}
