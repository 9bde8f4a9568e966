/*
 * Takes a SavedStateHandleHolder through a fluent setter, then creates the retained component from
 * the singleton component given to the constructor. The setter must run before build(), which
 * otherwise throws.
 */
package app.garvedex

import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.Preconditions

/**
 * Builds the retained component of one activity. The holder is required as in Hilt; no binding
 * here reads it.
 */
class `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCBuilder`(
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
) : ActivityRetainedComponentBuilder {
  private var savedStateHandleHolder: SavedStateHandleHolder? = null

  override fun savedStateHandleHolder(savedStateHandleHolder: SavedStateHandleHolder): ActivityRetainedComponentBuilder {
    this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder)
    return this
  }

  override fun build(): ActivityRetainedComponent {
    // This check enforces call order only. The holder is not handed to the created component,
    // whose sole argument is the singleton component.
    Preconditions.checkNotNull(savedStateHandleHolder, "SavedStateHandleHolder must be set")
    return `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCImpl`(singletonCImpl)
  }
}
