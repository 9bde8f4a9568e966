/*
 * Gives clicks tactile feedback on the target view, then passes the action to runAfter; the
 * extension uses the clicked view as its own target.
 */
package app.garvedex.core.utils

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.view.HapticFeedbackConstants
import android.view.View

class ViewClickListener(private val target: View, private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        // Android 12 and later use the confirm haptic; earlier releases run the system vibrator
        // for 100 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            target.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
        } else {
            val vibe = target.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibe.vibrate(100)
        }
        runAfter {
            action()
        }
    }
}

/**
 * Vibrates on click, then runs the action on the main thread.
 */
fun View.setClickListenerWithVibration(action: () -> Unit) {
    setOnClickListener(ViewClickListener(this, action))
}
