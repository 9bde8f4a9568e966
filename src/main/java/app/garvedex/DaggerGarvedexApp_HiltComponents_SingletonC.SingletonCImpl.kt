/*
 * Root of the dependency graph. It stores the module instances passed to its constructor and
 * exposes one lazily built, cached provider for each app-wide binding, with each provider
 * identified by an integer id. Builders for activity-retained and service components receive this
 * object, so everything below resolves singletons through it. It also acts as the injector for the
 * application class and as the entry point for utilities and for the fragment getContext flag.
 */
package app.garvedex

import android.content.Context

import app.garvedex.core.utils.di.UtilsEntryPoint
import app.garvedex.di.AppModule
import app.garvedex.di.AuthModule
import app.garvedex.di.DataModule
import app.garvedex.di.UtilsModule
import app.garvedex.network.di.NetworkModule

import dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import dagger.internal.Provider

/**
 * The application context held by the module, read the way Dagger's generated factory reads it.
 */
val ApplicationContextModule.context: Context
  get() = ApplicationContextModule_ProvideContextFactory.provideContext(this)

/**
 * Root component. appModule and sharedModule share one type. Swapping those two arguments still
 * compiles.
 */
class `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`(
  @JvmField val appModule: AppModule,
  @JvmField val applicationContextModule: ApplicationContextModule,
  @JvmField val authModule: AuthModule,
  @JvmField val dataModule: DataModule,
  @JvmField val networkModule: NetworkModule,
  @JvmField val sharedModule: AppModule,
  @JvmField val utilsModule: UtilsModule,
) : GarvedexApp_GeneratedInjector,
    UtilsEntryPoint,
    FragmentGetContextFixEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentBuilderEntryPoint,
    GeneratedComponent {
  // Self reference, which lets child builders be given the root under the same field name they use
  // everywhere.
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl` = this

  // Each provider switches on its binding id
  @JvmField val provideTrackerImplProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 5))

  // The ids are not in declaration order, since this field takes 4 and the one above takes 5.
  // Kotlin runs these initializers top to bottom, which has no effect on build order because
  // DoubleCheck only wraps the provider and creates nothing until the first get.
  @JvmField val provideEncryptedSharedPreferencesWrapperProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 4))

  @JvmField val provideEncryptedSharedPreferencesProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 3))

  // Every field is typed Provider<*>, so each consumer has to cast the result of get to the type
  // it needs.
  @JvmField val provideGsonProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 6))

  // DoubleCheck locks around the first get, so concurrent first calls still produce one shared
  // instance.
  @JvmField val providePreferencesStoreProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 2))

  @JvmField val provideActivityHolderProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 7))

  @JvmField val provideCredentialManagerProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 8))

  @JvmField val provideAppPreferencesStoreProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 10))

  // Across the 42 fields, every id from 0 to 41 appears exactly once. Two fields sharing an id
  // would produce two separately cached copies of one binding.
  @JvmField val provideAppPropertiesProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 13))

  @JvmField val provideKonnectivityProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 14))

  @JvmField val provideHttpClientProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 16))

  @JvmField val providePlayIntegrityProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 17))

  @JvmField val provideDeviceIdProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 18))

  @JvmField val provideDebugInfoProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 19))

  @JvmField val providePlatformTypeProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 20))

  @JvmField val provideFallbackRepositoryProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 15))

  @JvmField val provideRemoteConfigProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 12))

  @JvmField val provideAmplitudeImplProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 11))

  @JvmField val provideTokenProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 22))

  @JvmField val provideNetworkRepositoryProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 21))

  @JvmField val provideSnackbarManagerImplProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 23))

  @JvmField val provideFirebaseAuthSessionProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 24))

  @JvmField val provideRevenueCatManagerProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 9))

  @JvmField val provideDbUrlProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 27))

  @JvmField val generateRealmDatabaseProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 26))

  @JvmField val provideServerRepositoryProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 25))

  @JvmField val provideAlertManagerProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 28))

  @JvmField val provideResourcesProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 29))

  @JvmField val provideAuthInteractorProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 1))

  @JvmField val provideLocalNtpProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 30))

  @JvmField val provideSharedTimerDataManagerImplProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 31))

  @JvmField val provideAppReviewManagerProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 33))

  @JvmField val provideNotificationsInteractorProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 34))

  @JvmField val provideShadowSocksManagerProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 32))

  @JvmField val provideRemoteSettingsProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 35))

  // Id 0 is declared near the end, but the object behind it is still built only on its first get.
  // Moving fields around therefore does not change when objects are created.
  @JvmField val provideStartUpControllerProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 0))

  @JvmField val provideINavigationHolderProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 36))

  @JvmField val provideAppPermissionManagerProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 37))

  @JvmField val provideLoaderDialogProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 38))

  @JvmField val provideAppEventRepositoryProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 39))

  @JvmField val provideBrowserOpenerProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 40))

  // This is the last provider; any new one would take 42, the next unused id.
  @JvmField val provideClipboardManagerProvider: Provider<*> = DoubleCheck.provider<Any>(SwitchingProvider(this, 41))

  // Returning an empty set means no value is bound for this flag, so Hilt applies its own default
  // for fragment getContext.
  override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

  // Each call returns a new builder that carries this root, so every retained component shares the
  // same singleton providers.
  override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCBuilder`(singletonCImpl)

  // Like the retained builder, this creates a new builder per call, and each service component
  // points back to this same root.
  override fun serviceComponentBuilder(): ServiceComponentBuilder =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ServiceCBuilder`(singletonCImpl)
}
