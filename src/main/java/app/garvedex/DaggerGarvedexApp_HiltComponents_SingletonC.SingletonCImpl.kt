package app.garvedex

import androidx.navigation.internal.NavContext
import androidx.work.`WorkInfo$$ExternalSyntheticOutline0`

import app.garvedex.core.utils.di.UtilsEntryPoint
import app.garvedex.di.AppModule
import app.garvedex.network.di.NetworkModule

import com.android.billingclient.api.zzcm

import dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.Provider

/**
 * Root component. appModule and sharedModule share one type, as do authModule, dataModule and
 * utilsModule. Swapping two arguments of the same type still compiles.
 */
class `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`(
  @JvmField val appModule: AppModule,
  @JvmField val applicationContextModule: NavContext,
  @JvmField val authModule: zzcm,
  @JvmField val dataModule: zzcm,
  @JvmField val networkModule: NetworkModule,
  @JvmField val sharedModule: AppModule,
  @JvmField val utilsModule: zzcm,
) : GarvedexApp_GeneratedInjector,
    UtilsEntryPoint,
    FragmentGetContextFixEntryPoint,
    ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentBuilderEntryPoint,
    GeneratedComponent {
  /**
   * Points back at this same instance under the name that child components also use.
   */
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl` = this

  // Each provider switches on its binding id
  @JvmField val provideTrackerImplProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 5)

  @JvmField val provideEncryptedSharedPreferencesWrapperProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 4)

  @JvmField val provideEncryptedSharedPreferencesProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 3)

  @JvmField val provideGsonProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 6)

  @JvmField val providePreferencesStoreProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 2)

  @JvmField val provideActivityHolderProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 7)

  @JvmField val provideCredentialManagerProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 8)

  @JvmField val provideAppPreferencesStoreProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 10)

  @JvmField val provideAppPropertiesProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 13)

  @JvmField val provideKonnectivityProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 14)

  @JvmField val provideHttpClientProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 16)

  @JvmField val providePlayIntegrityProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 17)

  @JvmField val provideDeviceIdProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 18)

  @JvmField val provideDebugInfoProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 19)

  @JvmField val providePlatformTypeProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 20)

  @JvmField val provideFallbackRepositoryProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 15)

  @JvmField val provideRemoteConfigProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 12)

  @JvmField val provideAmplitudeImplProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 11)

  @JvmField val provideTokenProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 22)

  @JvmField val provideNetworkRepositoryProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 21)

  @JvmField val provideSnackbarManagerImplProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 23)

  @JvmField val provideFirebaseAuthSessionProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 24)

  @JvmField val provideRevenueCatManagerProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 9)

  @JvmField val provideDbUrlProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 27)

  @JvmField val generateRealmDatabaseProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 26)

  @JvmField val provideServerRepositoryProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 25)

  @JvmField val provideAlertManagerProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 28)

  @JvmField val provideResourcesProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 29)

  @JvmField val provideAuthInteractorProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 1)

  @JvmField val provideLocalNtpProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 30)

  @JvmField val provideSharedTimerDataManagerImplProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 31)

  @JvmField val provideAppReviewManagerProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 33)

  @JvmField val provideNotificationsInteractorProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 34)

  @JvmField val provideShadowSocksManagerProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 32)

  @JvmField val provideRemoteSettingsProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 35)

  /**
   * Id 0 sits near the end of the list. Ids follow no declaration order, so find a binding by its
   * id, not its position.
   */
  @JvmField val provideStartUpControllerProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 0)

  @JvmField val provideINavigationHolderProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 36)

  @JvmField val provideAppPermissionManagerProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 37)

  @JvmField val provideLoaderDialogProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 38)

  @JvmField val provideAppEventRepositoryProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 39)

  @JvmField val provideBrowserOpenerProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 40)

  /**
   * Ids run from 0 to 41 and each is used once. A new binding takes 42 and needs a matching case
   * where the ids are switched on.
   */
  @JvmField val provideClipboardManagerProvider: Provider<*> = `WorkInfo$$ExternalSyntheticOutline0`.m(this, 41)
}
