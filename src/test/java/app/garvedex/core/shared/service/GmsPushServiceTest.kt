package app.garvedex.core.shared.service

import android.Manifest
import android.app.NotificationManager
import app.garvedex.AppHost
import app.garvedex.core.shared.flow.impl.NotificationInteractorImpl
import app.garvedex.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An FCM message handed to the push service of the started app (GarvedexApp from the manifest,
 * whose Hilt component injects the service) becomes a notification that opens MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
class GmsPushServiceTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startHost() = AppHost.startHost()
    }

    @Test
    fun pushedMessageBecomesNotificationThatOpensTheApp() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppHost.launch()
        AppHost.deliverPush("Server news", "New locations are here")
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        assertTrue(AppHost.runUntil { notifications.allNotifications.any { shadowOf(it).contentTitle == "Server news" } })

        val notification = notifications.allNotifications.single { shadowOf(it).contentTitle == "Server news" }
        assertEquals("New locations are here", shadowOf(notification).contentText)
        // The app's own channel: the service showed it, not Firebase Messaging's fallback.
        assertEquals(NotificationInteractorImpl.CHANNEL_ID, notification.channelId)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
        assertEquals(emptyList<Throwable>(), AppHost.crashes)
    }
}
