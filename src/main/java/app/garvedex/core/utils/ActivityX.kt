/*
 * Starts an ACTION_VIEW intent for a URI. Any exception from starting it, such as no matching
 * activity, is reported to the tracker as non-fatal and logged instead of propagating.
 */
package app.garvedex.core.utils

import android.content.Intent
import android.net.Uri

import androidx.activity.ComponentActivity

import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl

import org.lighthousegames.logging.logging

private val logger = logging("ActivityX")

fun ComponentActivity.startActivityByUriSafe(uri: Uri, tracker: ErrorTrackerImpl) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    } catch (e: Exception) {
        tracker.trackNonFatalException(e)
        logger.e { "[startIntentSafe] uri = $uri" }
    }
}
