/*
 * Shows a Snackbar on the current activity, configured through a builder block. show runs the
 * block on the caller's thread, then hands the builder to showSnackBar on the main thread, posting
 * it there when called from another thread. showSnackBar reuses one weakly held Snackbar while it
 * belongs to the same activity, and otherwise creates one on the navigation host view. It then
 * applies text, duration and line limit before showing the Snackbar.
 */
package app.garvedex.core.utils.impl

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.ISnackbarManager
import app.garvedex.io.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import java.lang.ref.WeakReference

class SnackbarManagerImpl(private val activityHolder: ActivityHolder) : ISnackbarManager {

    /**
     * Weak so that a cached Snackbar does not keep a finished activity alive.
     */
    private var snackbar: WeakReference<Snackbar>? = null

    private val handler = Handler(Looper.getMainLooper())

    override fun show(block: ISnackbarManager.Builder.() -> Unit) {
        val builder = ISnackbarManager.Builder().apply(block)

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Мы уже в главном потоке
            showSnackBar(builder)
        } else {
            // Переключаем выполнение в главный поток
            handler.post { showSnackBar(builder) }
        }
    }

    private fun showSnackBar(builder: ISnackbarManager.Builder) {
        // Without an activity nothing is shown; the request is dropped, not queued.
        val activity = activityHolder.activity ?: return

        // One made on an earlier activity is not reused, as its view is gone with it.
        var mSnackbar = snackbar?.get()?.takeIf { it.context === activity }

        if (mSnackbar == null) {
            val view: View? = activity.findViewById(R.id.layout_nav_host)

            if (view == null) {
                return
            } else {
                mSnackbar = Snackbar.make(view, "", BaseTransientBottomBar.LENGTH_LONG)

                snackbar = WeakReference(mSnackbar)
            }
        }

        mSnackbar?.let {
            val messageTextView =
                it.view.findViewById<TextView>(R.id.snackbar_text)

            if (builder.textRes != -1) {
                val text = it.context.getText(builder.textRes)
                val messageView = ((it.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView
                messageView.setText(text)
            }

            // Applied after textRes, so when both are set the string wins: textRes set together
            // with textStr "Saved" shows "Saved".
            if (builder.textStr != null) {
                val messageView = ((it.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView
                messageView.setText(builder.textStr)
            }

            val duration = when (builder.duration) {
                ISnackbarManager.Duration.INDEFINITE -> BaseTransientBottomBar.LENGTH_INDEFINITE
                ISnackbarManager.Duration.LONG -> BaseTransientBottomBar.LENGTH_LONG
                ISnackbarManager.Duration.SHORT -> BaseTransientBottomBar.LENGTH_SHORT
            }

            it.duration = duration

            // The -1 default leaves the view's current line limit, so a reused Snackbar keeps a
            // limit set by an earlier call.
            if (builder.textLines != -1) {
                messageTextView.maxLines = builder.textLines
            }

            //вот так показываем
            it.show()
        }
    }

}
