/*
 * Provider whose get builds a new RetainedLifecycleImpl on every call; ActivityRetainedCImpl wraps
 * it so only the first instance is kept.
 */
package app.garvedex

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.internal.Provider

class `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCImpl$SwitchingProvider` : Provider<Any> {
  override fun `get`(): Any {
    return RetainedLifecycleImpl()
  }
}
