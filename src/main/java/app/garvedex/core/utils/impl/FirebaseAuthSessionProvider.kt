/*
 * Returns the signed-in Firebase user, waiting briefly for one if none is present yet. The current
 * user is read first; only when it is null does the code register an auth state listener and
 * suspend until that listener sees a non-null user, or give up with null when the timeout elapses.
 */
package app.garvedex.core.utils.impl

import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.auth
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class FirebaseAuthSessionProvider {

    suspend fun awaitCurrentUser(): FirebaseUser? {
        var user = Firebase.auth.currentUser

        if (user == null) {
            // Wait for the first signed-in user, giving up after the timeout
            user = withTimeoutOrNull(5000L) {
                // On timeout the inner coroutine is cancelled, and the cancellation handler
                // unregisters the listener. lateinit lets the listener refer to itself so it can
                // unregister itself before resuming, and the guard prevents a second resume.
                suspendCancellableCoroutine<FirebaseUser> { cont ->
                    val auth = Firebase.auth
                    lateinit var listener: FirebaseAuth.AuthStateListener
                    listener = FirebaseAuth.AuthStateListener { firebaseAuth ->
                        val currentUser = firebaseAuth.currentUser
                        if (currentUser != null) {
                            auth.removeAuthStateListener(listener)

                            if (cont.isActive && !cont.isCompleted && !cont.isCancelled) {
                                cont.resume(currentUser)
                            }
                        }
                    }
                    auth.addAuthStateListener(listener)

                    cont.invokeOnCancellation {
                        auth.removeAuthStateListener(listener)
                    }
                }
            }
        }

        return user
    }

}
