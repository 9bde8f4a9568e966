/*
 * Forwards non-fatal exceptions and the user id to the Crashlytics instance, fetched lazily on
 * first use.
 */
package app.garvedex.core.shared.flow.impl

import com.google.firebase.crashlytics.FirebaseCrashlytics

class ErrorTrackerImpl {
    private val instance by lazy { FirebaseCrashlytics.getInstance() }
    internal fun trackNonFatalException(e: Exception) {
        instance.recordException(e)
    }

    fun setUserId(userId: String) {
        instance.setUserId(userId)
    }
}
