/*
 * Shows a spinning progress drawable over a MaterialButton while work runs, hiding its text and
 * icon and blocking clicks, then restores them. startLoading and stopLoading switch between these
 * two states. stopLoading also runs on detach, so the animation stops once the view leaves the
 * window.
 */
package app.garvedex.core.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.google.android.material.button.MaterialButton

class LoadingMaterialButton(context: Context, attributeSet: AttributeSet?) : MaterialButton(context, attributeSet, 0) {

    private val context = context
    /**
     * Holds the label read at construction, and stopLoading restores this value, so callers must
     * update it if the label changes.
     */
    var btnText = ""
    private val progressDrawable: CircularProgressDrawable by lazy {
        CircularProgressDrawable(context).apply {
            setStyle(CircularProgressDrawable.DEFAULT)
        }
    }

    init {
        btnText = this.text.toString()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoading()
    }

    fun startLoading() {
        icon?.alpha = 0
        text = ""
        isClickable = false
        isFocusable = false

        // The drawable redraws only through this callback, which invalidates the button; its
        // scheduling methods do nothing.
        progressDrawable.callback = callback
        foreground = progressDrawable

        progressDrawable.start()
    }

    fun stopLoading() {
        text = btnText
        icon?.alpha = 255

        isClickable = true
        isFocusable = true

        if (progressDrawable.isRunning)
            progressDrawable.stop()

        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        // Puts the theme's selectable background back as the foreground, which replaces the
        // progress drawable.
        foreground = ContextCompat.getDrawable(context, typedValue.resourceId)
    }

    private val callback = object : Drawable.Callback {
        override fun invalidateDrawable(who: Drawable) {
            invalidate()
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {

        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {

        }
    }
}
