/*
 * Starts the app's web activity by its explicit component name and passes the url in the KEY_DATA
 * extra. Nothing happens when no activity is held. Any exception from the launch is logged at
 * error level instead of being thrown to the caller.
 */
package app.garvedex.core.utils.impl

import android.content.ComponentName
import android.content.Intent
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.getLogger
import org.lighthousegames.logging.KmLogging

/**
 * Opens urls in the in-app web activity
 * */
class BrowserOpenerImpl(private val activityHolder: ActivityHolder) {
    private val logger = getLogger()

    fun openUrl(url: String) {
        activityHolder.activity?.let {
            // The url is logged at info level only when info logging is enabled.
            if (KmLogging.isLoggingInfo)
                logger.i {
                    "[openUrlInternal] url = $url"
                }
            try {
                val name = ComponentName("app.garvedex.io", "app.garvedex.ui.web.WebActivity")
                val nameIntent = Intent()
                nameIntent.component = name
                nameIntent.putExtra("KEY_DATA", url)
                it.startActivity(nameIntent)
            } catch (e: Exception) {
                if (KmLogging.isLoggingError)
                    logger.e(e) {
                        "[openUrl] Failed to open url = $url"
                    }
            }
        }
    }
}
