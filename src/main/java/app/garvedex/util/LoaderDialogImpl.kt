package app.garvedex.util

import androidx.appcompat.app.AlertDialog
import app.garvedex.core.utils.ActivityHolder

/**
 * Holds the activity's loader dialog.
 */
class LoaderDialogImpl(val activityHolder: ActivityHolder) {
    var dialog: AlertDialog? = null
}
