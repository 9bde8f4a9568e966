package app.garvedex.core.utils

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.io.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain Application: the alert needs only an activity, not the app's own start.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class AlertManagerTest {

    @Test
    fun aSuspendedAlertThatCannotBeShownEndsAsDismissed() = runBlocking {
        // The activity the holder had is gone.
        val holder = ActivityHolder().apply { reference = WeakReference(null) }
        val ask: suspend () -> IAlertManager.Result = {
            withTimeout(5000) { AlertManagerImpl(holder).showAlertSuspend { titleRes = R.string.warning } }
        }
        assertEquals(IAlertManager.Result.DISMISSED, ask())
        // The held activity is finishing.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.finish()
        holder.reference = WeakReference(activity)
        assertEquals(IAlertManager.Result.DISMISSED, ask())
    }
}
