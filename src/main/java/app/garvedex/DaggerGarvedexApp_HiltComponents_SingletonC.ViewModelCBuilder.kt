/*
 * Gathers a SavedStateHandle and a ViewModelLifecycle through fluent setters, then creates a view
 * model component that holds the handle alongside the singleton and retained parent components.
 * Both setters must run before build().
 */
package app.garvedex

import androidx.lifecycle.SavedStateHandle

import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.internal.Preconditions

/**
 * Builds one view model component per view model, from the SavedStateHandle that
 * HiltViewModelFactory passes in.
 */
class `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCBuilder`(
  @JvmField val singletonCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`,
  @JvmField val activityRetainedCImpl: `DaggerGarvedexApp_HiltComponents_SingletonC$ActivityRetainedCImpl`,
) : ViewModelComponentBuilder {
  private var savedStateHandle: SavedStateHandle? = null

  /**
   * build() requires this value, but it is not passed to the created component.
   */
  private var viewModelLifecycle: ViewModelLifecycle? = null

  override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder {
    savedStateHandle = Preconditions.checkNotNull(handle)
    return this
  }

  override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder {
    this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle)
    return this
  }

  override fun build(): ViewModelComponent {
    // The lifecycle is checked first, so when both values are missing the error names the
    // lifecycle. The handle is checked as it is passed and becomes the component's
    // savedStateHandle.
    Preconditions.checkNotNull(viewModelLifecycle, "ViewModelLifecycle must be set")
    return `DaggerGarvedexApp_HiltComponents_SingletonC$ViewModelCImpl`(
        singletonCImpl, activityRetainedCImpl, Preconditions.checkNotNull<SavedStateHandle>(savedStateHandle, "SavedStateHandle must be set"))
  }
}
