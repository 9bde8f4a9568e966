/*
 * Collects a fragment, then creates the fragment component wired to the singleton and activity
 * components given in the constructor. fragment() must come before build().
 */
package app.garvedex

import androidx.fragment.app.Fragment

import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.internal.Preconditions

/**
 * Builds the component of one fragment. No binding reads the fragment itself.
 */
class `DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCBuilder`(
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val activityCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityCImpl`,
) : FragmentComponentBuilder {
  private var fragment: Fragment? = null

  override fun fragment(fragment: Fragment): FragmentComponentBuilder {
    this.fragment = Preconditions.checkNotNull(fragment)
    return this
  }

  override fun build(): FragmentComponent {
    // Without an earlier fragment() call this throws with "Fragment must be set". The fragment is
    // checked but not passed to the new component.
    Preconditions.checkNotNull(fragment, "Fragment must be set")
    return `DaggerGarvedexApp_HiltComponents_SingletonC$FragmentCImpl`(singletonCImpl, activityCImpl)
  }
}
