/*
 * Creates the app's notification channel, posts notifications that reopen the main activity, and
 * asks the user to allow notifications. A permission request stores a CompletableDeferred in
 * pendingRequest. It then starts either the system permission prompt or the channel settings
 * screen through launchers assigned from outside. It suspends until onNotificationPermissionResult
 * or onNotificationChannelResult completes the deferred. The launchers must be assigned before a
 * request reaches them. The status checks combine the runtime permission, the app-wide switch and
 * the channel importance.
 */
package app.garvedex.core.shared.flow.impl

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.IAlertManager
import app.garvedex.core.utils.INotificationInteractor
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.io.R
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationInteractorImpl(
    private val activityHolder: ActivityHolder,
    private val context: Context,
    private val mainActivityClass: KClass<*>,
    private val alertManager: AlertManagerImpl,
) : INotificationInteractor {
    private val logger = getLogger()
    private val notificationManager = NotificationManagerCompat.from(context)
    /**
     * The counter is incremented before each notify, so the first notification gets id 1. Each
     * later one gets a new id, which leaves earlier notifications on screen.
     */
    private var notificationId = 0

    /**
     * Both launchers are registered by MainActivity.onCreate; their results complete the pending
     * request.
     */
    lateinit var launcherForNotificationChannel: ActivityResultLauncher<Intent>
    lateinit var launcherForNotificationPermission: ActivityResultLauncher<String>
    private var pendingRequest: CompletableDeferred<Boolean>? = null

    /**
     * The channel exists as soon as the object is built, before showMessage or the settings intent
     * name CHANNEL_ID. Creating it again with the same id does not reset the importance the user
     * chose.
     */
    init {
        notificationManager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.app_name))
                .build()
        )
    }

    /**
     * Below Android 13 (TIRAMISU) there is no runtime notification permission, so the permission
     * counts as held.
     */
    private fun hasPermission() = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    /**
     * Even with the permission, notifications stay hidden if the user switched them off for the
     * app or set the channel to IMPORTANCE_NONE. A missing channel yields null, which is not
     * IMPORTANCE_NONE and so passes this check.
     */
    private fun isGranted() = hasPermission() && notificationManager.areNotificationsEnabled() &&
        notificationManager.getNotificationChannelCompat(CHANNEL_ID)?.importance != NotificationManagerCompat.IMPORTANCE_NONE

    /**
     * A missing POST_NOTIFICATIONS permission is asked for with the system dialog; notifications
     * switched off in the settings are explained first and then the channel settings are opened.
     */
    override suspend fun checkAndRequestPermissionsIfNeeded(requestIfNeeded: Boolean): Boolean {
        // When notifications are already granted, this returns true without prompting. When
        // requesting is not allowed, it only reports the current state, evaluating isGranted()
        // again.
        if (isGranted() || !requestIfNeeded) return isGranted()
        // The launchers belong to the held activity; without it nothing can be asked.
        activityHolder.activity ?: return false
        // Main.immediate runs the launchers and the alert on the main thread, without
        // redispatching when the caller is already there.
        return withContext(Dispatchers.Main.immediate) {
            // A later request replaces this reference, and the result callbacks complete only the
            // latest deferred.
            val request = CompletableDeferred<Boolean>().also { pendingRequest = it }
            // Example: on Android 13 with the permission denied, the system prompt is shown. With
            // the permission held but the app or channel switched off, the alert and then the
            // settings screen are used instead.
            if (!hasPermission()) {
                launcherForNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                val answer = alertManager.showAlertSuspend {
                    titleRes = R.string.permission_notifications_title
                    messageRes = R.string.permission_notifications_subtitle
                    positiveButtonTextRes = R.string.settings
                    negativeButtonTextRes = R.string.close
                }
                // Any answer other than POSITIVE returns false before the settings screen is
                // opened.
                if (answer != IAlertManager.Result.POSITIVE) return@withContext false
                launcherForNotificationChannel.launch(
                    Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        .putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID)
                )
            }
            // Suspends until one of the result callbacks completes the deferred. If neither
            // callback is called, this call keeps waiting.
            request.await()
        }
    }

    fun onNotificationChannelResult() {
        logger.info { "[onNotificationChannelResult] granted=${isGranted()}" }
        // The settings screen returns no value, so the full status is read again after it closes.
        // With no pending request this only logs.
        pendingRequest?.complete(isGranted())
    }

    fun onNotificationPermissionResult(granted: Boolean) {
        logger.info { "[onNotificationPermissionResult] granted=$granted" }
        // The permission answer alone is not enough. The result is true only if the app switch and
        // the channel also allow posting.
        pendingRequest?.complete(granted && isGranted())
    }

    /**
     * Tapping the notification opens the app's main activity.
     */
    override fun showMessage(title: String?, body: String?) {
        // CLEAR_TOP brings an existing main activity to the front instead of stacking a new one.
        // NEW_TASK allows the start from a context that is not an activity.
        val intent = Intent(context, mainActivityClass.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with the same intent gives every notification one shared PendingIntent,
        // which FLAG_UPDATE_CURRENT refreshes. Android 12 and above require the mutability to be
        // chosen, here FLAG_IMMUTABLE.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_white)
            .setColor(ContextCompat.getColor(context, R.color.notification_icon_bg))
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // Without the permission, the notification is built but not posted, and the id counter
        // stays unchanged.
        if (hasPermission()) notificationManager.notify(++notificationId, notification)
    }

    companion object {
        /**
         * The same id is used for channel creation, the settings intent and every posted
         * notification.
         */
        const val CHANNEL_ID = "messages"
    }
}
