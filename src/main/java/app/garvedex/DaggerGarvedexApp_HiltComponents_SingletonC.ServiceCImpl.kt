/*
 * Service-level component that injects GmsPushService and holds only the root component, so
 * services reach app-wide bindings and no activity state.
 */
package app.garvedex

import app.garvedex.core.shared.service.GmsPushService_GeneratedInjector

import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.internal.GeneratedComponent

class `DaggerGarvedexApp_HiltComponents_SingletonC$ServiceCImpl`(
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
) : ServiceComponent,
    GmsPushService_GeneratedInjector,
    GeneratedComponent
