/*
 * Signs a user in to Firebase with a Google ID token that Credential Manager supplies, and signs
 * them out again. signInWithCredentialsManager checks Play services, asks Credential Manager for a
 * Google ID credential and passes it to handleSignIn. handleSignIn turns the token into a Firebase
 * AuthCredential. handleSignInInternalByCredential then either links it to the current anonymous
 * user or signs in directly. Outcomes go to the onSuccess and onFailure callbacks and to
 * snackbars, while the Boolean returns report whether Firebase returned a success result.
 */
package app.garvedex.feature.auth

import androidx.activity.result.ActivityResult
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.CoreResult
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.idTokenExpiredSnackbar
import app.garvedex.core.utils.noCredentialsSnackbar
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.feature.auth.util.linkAccountWithCredentialsInternal
import app.garvedex.feature.auth.util.signInAsNewUserInternal
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential.Companion.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import com.google.firebase.Firebase
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.auth
import kotlinx.coroutines.flow.MutableSharedFlow

internal class GoogleSignDelegate(
    private val activityHolder: ActivityHolder,
    private val credentialManager: CredentialManager,
    private val snackbarManager: SnackbarManagerImpl,
    private val tracker: ErrorTrackerImpl,
    private val onSuccess: suspend (FirebaseUser) -> Unit,
    private val onFailure: (Throwable) -> Unit,
) {

    /**
     * Resolved on first use, so building the delegate does not touch Firebase.
     */
    private val firebaseAuth by lazy { Firebase.auth }

    private val logger = getLogger()

    /**
     * Keeps the latest ActivityResult for replay to new collectors; signOut clears it.
     */
    private val launcherResultFlow = MutableSharedFlow<ActivityResult?>(replay = 1)

    /**
     * Returns false for any credential that is not a Google ID token or whose data fails to parse.
     * Otherwise it returns the result of the Firebase sign-in.
     */
    suspend fun handleSignIn(credential: Credential): Boolean {
        // Check if credential is of type Google ID
        return if (credential is CustomCredential && credential.type == TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            // Create Google ID Token
            try {
                // Only the parsing exception is caught here. Other exceptions from this branch
                // propagate to the caller.
                val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)

                // Sign in to Firebase with using the token
                val authCredential = GoogleAuthProvider.getCredential(googleIdTokenCredential.idToken, null)
                // The null second argument is the access token; only the ID token is passed.
                handleSignInInternalByCredential(authCredential)
            } catch (e: GoogleIdTokenParsingException) {
                false
            }

        } else {
            false
        }
    }

    /**
     * An anonymous current user is upgraded by linking the Google credential to it. With no user,
     * or a non-anonymous one, it goes straight to a fresh sign-in.
     */
    private suspend fun handleSignInInternalByCredential(authCredential: AuthCredential): Boolean {
        val currentUser = firebaseAuth.currentUser
        return if (currentUser != null && currentUser.isAnonymous) {
            val result = linkAccountWithCredentialsInternal(
                currentUser = currentUser,
                credential = authCredential,
                tracker = tracker,
            )
            when (result) {
                is CoreResult.Error -> {
                    when (result.exception) {
                        // TODO Проверить, что в линк приходит, когда аккаунт уже был линкован
                        is FirebaseAuthUserCollisionException -> return signInAsNewUser(authCredential)
                        is FirebaseAuthInvalidCredentialsException -> {
                            // A stale-token message shows the expired-token snackbar and skips
                            // onFailure. Any other invalid-credential error goes to onFailure. A
                            // null message counts as not stale.
                            if ((result.exception.message ?: "")
                                .contains("is stale to sign-in")
                            ) {
                                snackbarManager.show(idTokenExpiredSnackbar)
                            } else {
                                onFailure(result.exception)
                            }
                        }
                        else -> {
                            onFailure(result.exception)
                        }
                    }
                    // Every error branch except the collision fallback ends here with false.
                    false
                }

                is CoreResult.Success -> {
                    // A success with a null user still returns true but does not call onSuccess.
                    result.value?.let { onSuccess(it) }
                    true
                }
            }
        } else {
            signInAsNewUser(authCredential)
        }
    }

    /**
     * Shared by the non-anonymous path and the collision fallback, so both report results the same
     * way.
     */
    private suspend fun signInAsNewUser(authCredential: AuthCredential): Boolean {
        // Errors here reach onFailure but not the snackbar.
        return when (val result = signInAsNewUserInternal(firebaseAuth, authCredential, tracker)) {
            is CoreResult.Error -> {
                onFailure(result.exception)
                false
            }

            is CoreResult.Success -> {
                result.value?.let {
                    onSuccess(it)
                }
                true
            }
        }
    }

    /**
     * Returns false without any callback when no activity is held, when Play services are
     * unusable, or when the user cancels.
     */
    suspend fun signInWithCredentialsManager(): Boolean {
        return try {
            val activity = activityHolder.activity
                ?: return false
            // Only SUCCESS lets sign-in continue.
            val availability = GoogleApiAvailability.getInstance()
            val result = availability.isGooglePlayServicesAvailable(
                activity,
                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE,
            )

            val isGoogleServicesAvailable: Boolean
            when (result) {
                ConnectionResult.SUCCESS -> {
                    isGoogleServicesAvailable = true
                }
                // These four results have a Play services error dialog that may fix them. Any
                // other non-success code fails silently apart from the log line.
                ConnectionResult.SERVICE_MISSING,
                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
                ConnectionResult.SERVICE_DISABLED,
                ConnectionResult.SERVICE_INVALID -> {
                    isGoogleServicesAvailable = false
                    val dialog = availability.getErrorDialog(activity, result, 2404)
                    // getErrorDialog can return null, and then nothing is shown.
                    dialog?.show()
                }
                else -> {
                    isGoogleServicesAvailable = false
                }

            }

            logger.i { "[signIn] isGoogleServicesAvailable=$isGoogleServicesAvailable" }

            if (!isGoogleServicesAvailable) {
                return false
            }

            val googleIdOption = listOf(
                GetGoogleIdOption.Builder()
                    .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .build(),
            )
            // Request credentials.
            val request = GetCredentialRequest(googleIdOption)

            // Suspends while the system credential UI is shown; it throws if the user cancels or
            // no credential is found.
            val credentialResponse = credentialManager.getCredential(
                activity,
                request,
            )
            val credential = credentialResponse.credential
            handleSignIn(credential)
        } catch (e: Exception) {
            when (e) {
                // If the user presses Back or cancels, getCredential throws GetCredentialCancellationException
                is GetCredentialCancellationException -> {
                    false
                }
                else -> {
                    // Every non-cancellation error is reported to onFailure and tracked.
                    // NoCredentialException also shows a snackbar, so the user gets both the
                    // callback and the message.
                    onFailure(e)
                    tracker.trackNonFatalException(e)
                    logger.e(e) { "[signIn] Error. desc = ${e.cause} message=${e.message}" }
                    when (e) {
                        // No valid credentials are available.
                        is NoCredentialException -> {
                            snackbarManager.show(noCredentialsSnackbar)
                        }
                    }
                    false
                }
            }
        }
    }

    suspend fun signOut() {
        // Runs before the try, so the replay cache is cleared even if sign-out fails.
        launcherResultFlow.resetReplayCache()
        try {
            // Firebase sign-out comes first. If clearing credential state then throws, the user
            // stays signed out of Firebase and only the error is logged.
            firebaseAuth.signOut()
            // When a user signs out, clear the current user credential state from all credential providers.
            val clearRequest = ClearCredentialStateRequest()
            credentialManager.clearCredentialState(clearRequest)
        } catch (e: Exception) {
            logger.e(e) { "[signOut] Error!" }
            // Wraps the cause with a tag naming this method. Errors are swallowed, so callers
            // cannot tell whether sign-out fully succeeded.
            tracker.trackNonFatalException(Exception("[GoogleSignDelegate.signOut]", e))
        }
    }
}
