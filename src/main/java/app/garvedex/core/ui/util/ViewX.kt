package app.garvedex.core.ui.util

import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView

/**
 * Runs the action once, after the next layout pass, with the measured height of the first child.
 */
fun NestedScrollView.doAfterMeasured(action: (Int) -> Unit) {
    val view = this
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removed first so the action runs after only one layout pass, not every later one.
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Throws if the scroll view has no child.
            val measureHeight = view.getChildAt(0).height
            action(measureHeight)
        }
    })
}
