/*
 * Collects the activity through a fluent setter, then creates the activity component from the two
 * parent components given to the constructor. activity() must be called before build().
 */
package app.garvedex

import android.app.Activity

import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.internal.Preconditions

/**
 * Builds the component of one activity. No binding reads the activity itself.
 */
class `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCBuilder`(
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val activityRetainedCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCImpl`,
) : ActivityComponentBuilder {
  private var activity: Activity? = null

  override fun activity(activity: Activity): ActivityComponentBuilder {
    this.activity = Preconditions.checkNotNull(activity)
    return this
  }

  override fun build(): ActivityComponent {
    // build() only checks that the activity was set. The stored activity is not passed on, so the
    // new component receives just the singleton and retained components.
    Preconditions.checkNotNull(activity, "Activity must be set")
    return `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCImpl`(singletonCImpl, activityRetainedCImpl)
  }
}
