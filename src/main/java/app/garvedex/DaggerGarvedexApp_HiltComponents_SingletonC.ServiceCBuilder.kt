/*
 * Collects a service, then creates the service component from the singleton component alone.
 * service() must be called before build().
 */
package app.garvedex

import android.app.Service

import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.internal.Preconditions

/**
 * Builds the component of one service. No binding reads the service itself.
 */
class `DaggerGarvedexApp_HiltComponents_SingletonC$ServiceCBuilder`(
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
) : ServiceComponentBuilder {
  private var service: Service? = null

  override fun service(service: Service): ServiceComponentBuilder {
    this.service = Preconditions.checkNotNull(service)
    return this
  }

  override fun build(): ServiceComponent {
    // Throws with "Service must be set" when service() was skipped. Otherwise the stored service
    // goes unused and only the singleton component is passed.
    Preconditions.checkNotNull(service, "Service must be set")
    return `DaggerGarvedexApp_HiltComponents_SingletonC$ServiceCImpl`(singletonCImpl)
  }
}
