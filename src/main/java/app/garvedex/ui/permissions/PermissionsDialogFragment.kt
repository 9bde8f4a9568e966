/*
 * Shows the permissions screen as a draggable bottom-sheet dialog at a 0.7 custom content height,
 * and dismisses itself once the shared permission state reaches READY.
 */
package app.garvedex.ui.permissions

import app.garvedex.core.ui.base.DialogContentHeight
import dagger.hilt.android.AndroidEntryPoint
import app.garvedex.core.utils.listenFlowUpdates

@AndroidEntryPoint
class PermissionsDialogFragment : Hilt_PermissionsDialogFragment() {
    /**
     * Turns on the drag handle and makes cancel pop the back stack instead of navigating up.
     */
    override val isPermissionDialog = true

    override val dialogContentHeight: DialogContentHeight.Custom = DialogContentHeight.Custom(0.7f)

    override fun initView() {
        super.initView()
        listenFlowUpdates(viewModel.state) { state ->
            // if all done - close the dialog
            if (state === PermissionScreenPermissionState.READY) {
                dismissInternal(needClearBackStack = false, needCallPopBackStack = false, isManuallyDismiss = true)
            }
        }
    }
}
