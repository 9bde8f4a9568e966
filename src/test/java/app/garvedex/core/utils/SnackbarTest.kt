package app.garvedex.core.utils

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.io.R
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

// A plain Application: the snackbar needs only an activity, not the app's own start.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class SnackbarTest {

    @Test
    fun textOnlySnackbarIsShownWithItsText() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get().apply { setTheme(R.style.Theme_Garvedex) }
        controller.create()
        val navHost = FrameLayout(activity).apply { id = R.id.layout_nav_host }
        activity.setContentView(navHost)
        val holder = ActivityHolder().apply { reference = WeakReference(activity) }

        // Unset resource and line count are -1 and the duration is set: no getText(0), no
        // maxLines = 0, no failing switch on a missing duration.
        SnackbarManagerImpl(holder).show { textStr = "Copied" }
        shadowOf(Looper.getMainLooper()).idle()

        val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals("Copied", text.text.toString())
        assertTrue(text.maxLines > 0)
    }
}
