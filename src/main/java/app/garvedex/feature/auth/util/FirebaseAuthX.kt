/*
 * Turns Firebase's callback-based sign-in and account-linking tasks into suspending calls that
 * return a CoreResult. Each function suspends in a cancellable coroutine and attaches success and
 * failure listeners to the task. Success resumes with the result's user, and failure resumes with
 * the exception. Every failure is first reported to the tracker and logged, whether it comes from
 * a listener or is thrown while starting the task.
 */
package app.garvedex.feature.auth.util

import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.CoreResult

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

import org.lighthousegames.logging.logging

private val logger = logging("FirebaseAuthX")

/**
 * Signs in with the credential. The Success value is a nullable FirebaseUser because the auth
 * result's user can be null.
 */
suspend fun signInAsNewUserInternal(
    firebaseAuth: FirebaseAuth,
    credential: AuthCredential,
    tracker: ErrorTrackerImpl
): CoreResult<FirebaseUser?> = suspendCancellableCoroutine { cont ->
    try {
        firebaseAuth.signInWithCredential(credential).addOnSuccessListener { authResult ->
            if (cont.isActive && !cont.isCompleted && !cont.isCancelled) {
                cont.resume(CoreResult.Success(authResult.user))
            }
        }.addOnFailureListener { exception ->
            tracker.trackNonFatalException(
                FailedToSignInWithCredentialsException("[FirebaseAuthX.signInAsNewUserInternal]", exception)
            )
            logger.e(exception) { "[signInAsNewUserInternal] Error!" }
            // This guard keeps a cancelled or already resumed continuation from being resumed
            // again; resuming twice would throw IllegalStateException.
            if (cont.isActive && !cont.isCompleted && !cont.isCancelled) {
                cont.resume(CoreResult.Error(exception))
            }
        }
    } catch (exception: Exception) {
        // This is reached only when starting the task or attaching listeners throws right away.
        // Task failures arrive through the failure listener instead.
        logger.e(exception) { "[signInAsNewUserInternal] Error!" }
        tracker.trackNonFatalException(
            FailedToSignInWithCredentialsException("[FirebaseAuthX.signInAsNewUserInternal]", exception)
        )
        if (cont.isActive && !cont.isCompleted && !cont.isCancelled) {
            cont.resume(CoreResult.Error(exception))
        }
    }
}

/**
 * Works the same way as sign-in, but links the credential to an existing user and reports a
 * link-specific wrapper exception.
 */
suspend fun linkAccountWithCredentialsInternal(
    currentUser: FirebaseUser,
    credential: AuthCredential,
    tracker: ErrorTrackerImpl
): CoreResult<FirebaseUser?> = suspendCancellableCoroutine { cont ->
    try {
        currentUser.linkWithCredential(credential)
            .addOnSuccessListener { authResult ->
                if (cont.isActive && !cont.isCompleted && !cont.isCancelled) {
                    cont.resume(CoreResult.Success(authResult.user))
                }
            }.addOnFailureListener { exception ->
                tracker.trackNonFatalException(
                    FailedToLinkAccountWithCredentialsException("[FirebaseAuthX.linkAccountWithCredentialsInternal]", exception)
                )
                logger.e(exception) { "[linkAccountWithCredentialsInternal] Error!" }
                if (cont.isActive && !cont.isCompleted && !cont.isCancelled) {
                    cont.resume(CoreResult.Error(exception))
                }
            }
    } catch (exception: Exception) {
        logger.e(exception) { "[linkAccountWithCredentialsInternal] Error!" }
        tracker.trackNonFatalException(
            FailedToLinkAccountWithCredentialsException("[FirebaseAuthX.linkAccountWithCredentialsInternal]", exception)
        )
        if (cont.isActive && !cont.isCompleted && !cont.isCancelled) {
            cont.resume(CoreResult.Error(exception))
        }
    }
}
