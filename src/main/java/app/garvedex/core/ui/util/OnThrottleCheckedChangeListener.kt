/*
 * Drops checked-change events that arrive within 600 ms of the last accepted one and passes only
 * the rest to the action.
 */
package app.garvedex.core.ui.util

import android.os.SystemClock
import android.widget.CompoundButton

class OnThrottleCheckedChangeListener(
    private val action: (Boolean) -> Unit,
) : CompoundButton.OnCheckedChangeListener {
    private var mLastClickTime = 0L

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val destTime = SystemClock.elapsedRealtime()
        // The button still toggles when an event is dropped, and a dropped event does not move the
        // window forward.
        if (destTime - mLastClickTime <= 600) {
            return
        }
        mLastClickTime = destTime

        action.invoke(isChecked)
    }
}
