package app.garvedex.ui.boarding

import app.garvedex.core.ui.base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * ViewModel for [BoardingFragment].
 *
 * Holds no state.
 */
@HiltViewModel
class BoardingViewModel @Inject constructor() : BaseViewModel()
