/*
 * An empty view model for the main screen that takes all its behavior from BaseViewModel.
 */
package app.garvedex.ui.main

import app.garvedex.core.ui.base.BaseViewModel

class MainViewModel : BaseViewModel()
