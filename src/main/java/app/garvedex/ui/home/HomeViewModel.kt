/*
 * Hilt-provided view model that takes no dependencies; its only member is a private logger
 * obtained from getLogger.
 */
package app.garvedex.ui.home

import app.garvedex.core.ui.base.BaseViewModel
import app.garvedex.core.utils.getLogger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class HomeViewModel
    @Inject
    constructor() : BaseViewModel() {
        private val logger = getLogger(this)
    }
