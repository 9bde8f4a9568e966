/*
 * Holds the dialog's timer state, which must be set before initView reads it.
 */
package app.garvedex.ui.timerInfoDialog

import app.garvedex.core.ui.base.BaseViewModel

class TimerInfoDialogViewModel : BaseViewModel() {

    lateinit var infoState: TimerInfoState
}
