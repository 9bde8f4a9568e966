/*
 * Declares the menu screen's view model with no behavior beyond BaseViewModel.
 */
package app.garvedex.ui.menu

import app.garvedex.core.ui.base.BaseViewModel

class MenuViewModel : BaseViewModel()
