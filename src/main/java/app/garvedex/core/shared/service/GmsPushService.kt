/*
 * Receives Firebase Cloud Messaging callbacks: new tokens are only logged, and incoming messages
 * are logged and then shown through the injected notificationInteractor. Hilt fills
 * notificationInteractor during the base onCreate, so super.onCreate() has to run before any
 * message arrives.
 */
package app.garvedex.core.shared.service

import app.garvedex.core.utils.INotificationInteractor
import app.garvedex.core.utils.getLogger

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class GmsPushService : Hilt_GmsPushService() {

    private val logger = getLogger()

    @Inject
    lateinit var notificationInteractor: INotificationInteractor

    override fun onCreate() {
        super.onCreate()
    }

    override fun onNewToken(token: String) {
        logger.info { "[onNewToken] token = $token" }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        logger.info { "[onMessageReceived] message = $message" }

        // Data-only messages have no notification part, so nothing is shown for them; title or
        // body may still be null.
        message.notification?.run {
            notificationInteractor.showMessage(title, body)
        }
    }
}
