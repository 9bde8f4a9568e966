/*
 * Activity-retained component that owns one retained lifecycle and creates activity component
 * builders. The lifecycle provider is wrapped in DoubleCheck, so the first get builds the object
 * and every later get returns that same instance. Activity components built here receive the root
 * and this object, so activities recreated under it reach the same lifecycle.
 */
package app.garvedex

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import dagger.internal.Provider

class `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCImpl`(
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
) : ActivityRetainedComponent,
    ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
    GeneratedComponent {
  @JvmField val activityRetainedCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCImpl` = this

  /**
   * Created at construction but still empty until the first get. Each retained component has its
   * own wrapper, and therefore its own lifecycle.
   */
  @JvmField val provideActivityRetainedLifecycleProvider: Provider<Any> =
      DoubleCheck.provider<Any>(`DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider`())

  /**
   * Returns a new builder on each call, and every builder shares this retained component.
   */
  override fun activityComponentBuilder(): ActivityComponentBuilder =
      `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCBuilder`(singletonCImpl, activityRetainedCImpl)

  /**
   * The cast holds because the wrapped provider only returns RetainedLifecycleImpl, which Hilt
   * defines as an ActivityRetainedLifecycle.
   */
  override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle =
      provideActivityRetainedLifecycleProvider.get() as ActivityRetainedLifecycle
}
