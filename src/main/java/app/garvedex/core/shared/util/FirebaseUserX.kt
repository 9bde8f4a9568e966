/*
 * Adapts Firebase's callback-based ID-token request into a suspend call that returns a CoreResult.
 * Every failure is reported to the tracker, whether it comes from the task's failure listener or
 * is thrown while starting the request.
 */
package app.garvedex.core.shared.util

import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.CoreResult

import com.google.firebase.auth.FirebaseUser

import java.io.IOException

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import org.lighthousegames.logging.logging

private val logger = logging("FirebaseUserX")

internal suspend fun FirebaseUser.requestIdTokenInternal(
    tracker: ErrorTrackerImpl
): CoreResult<String?> = suspendCancellableCoroutine { continuation ->
    try {
        // Passing true forces a refresh of the token from the server instead of reusing a cached
        // one.
        getIdToken(true)
            .addOnSuccessListener { continuation.resume(CoreResult.Success(it.token)) }
            .addOnFailureListener {
                tracker.trackNonFatalException(it)
                continuation.resume(CoreResult.Error(it))
            }
    } catch (exception: Exception) {
        logger.error(exception) { "[requestIdTokenInternal] Error!" }
        tracker.trackNonFatalException(IOException("[AuthInteractor.requestIdTokenInternal]", exception))
        // The continuation is resumed only if it is still open; resuming it a second time would
        // throw.
        if (continuation.isActive && !continuation.isCompleted && !continuation.isCancelled) {
            continuation.resume(CoreResult.Error(exception))
        }
    }
}
