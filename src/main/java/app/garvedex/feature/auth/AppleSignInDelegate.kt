/*
 * Runs Apple sign-in through Firebase's browser-based OAuth flow and turns the resulting
 * credential into a Firebase user. signIn builds an OAuthProvider with email and name scopes, the
 * device country, and the app's package and certificate fingerprint. It then suspends in
 * startActivityForSignInWithProviderInternal until a Task listener resumes it with a CoreResult. A
 * non-null credential goes to handleNonNullCredentials, which links it to an anonymous current
 * user or else signs in through signInAsNewUser. Outcomes reach the caller both as the returned
 * Boolean and through the onSuccess and onFailure callbacks.
 */
package app.garvedex.feature.auth

import android.content.pm.PackageManager

import androidx.activity.ComponentActivity

import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.CoreResult
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.PackageManagerXKt.logger as packageLogger
import app.garvedex.feature.auth.util.linkAccountWithCredentialsInternal
import app.garvedex.feature.auth.util.signInAsNewUserInternal

import com.google.firebase.Firebase
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseAuthWebException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.auth

import java.security.MessageDigest
import java.util.Locale

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class AppleSignInDelegate(@JvmField val activityHolder: ActivityHolder, @JvmField val tracker: ErrorTrackerImpl, @JvmField val onSuccess: suspend (FirebaseUser) -> Unit, @JvmField val onFailure: (Throwable) -> Unit) {
    companion object {
        @JvmField
        val SCOPES = listOf("email", "name")
    }

    @JvmField
    val logger = getLogger()

    /**
     * This is resolved on first use, so Firebase must be initialised before signIn,
     * handleNonNullCredentials, signInAsNewUser or signOut runs.
     */
    private val firebaseAuth: FirebaseAuth by lazy {
        Firebase.auth
    }

    /**
     * Returns true only after a credential is handled successfully; a missing activity, a user
     * cancel, a null credential or any failure gives false.
     */
    suspend fun signIn(): Boolean {
        val provider = OAuthProvider.newBuilder("apple.com", FirebaseAuth.getInstance()).apply {
            setScopes(SCOPES)
            // Sends only the country part of the default locale, e.g. 'US' for en_US.
            addCustomParameter("locale", Locale.getDefault().country)
            activityHolder.activity?.let { activity ->
                val context = activity.baseContext
                // SHA-1 fingerprint of the app's signing certificate, bytes joined with ':'
                var appCertSha: String? = null
                try {
                    // Only the first signing certificate is hashed; if any exception occurs it is
                    // logged and the header is still sent, with an empty value.
                    val signature = context.packageManager
                        .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                        .signatures?.get(0)
                    if (signature != null) {
                        // Each digest byte becomes two uppercase hex digits, so bytes 0x0A, 0xFF
                        // give '0A:FF', and the 20-byte SHA-1 yields 20 groups.
                        appCertSha = MessageDigest.getInstance("SHA1").digest(signature.toByteArray())
                            .joinToString(":") { "%02X".format(it) }
                    }
                } catch (e: Exception) {
                    packageLogger.e(e) { "[getAppCertSHA1Legacy] Error!" }
                    e.printStackTrace()
                }
                val certSha = appCertSha ?: ""
                logger.i { "[signIn] certSha=$certSha" }
                addCustomParameter("X-Android-Cert", certSha)
                addCustomParameter("X-Android-Package", activity.baseContext.packageName)
            }
        }.build()

        logger.i { "[signIn] before getting activity" }

        // A null activity ends the attempt with false and no onFailure call.
        val activity = activityHolder.activity ?: return false

        logger.i { "[signIn] after getting activity" }

        return when (val result = startActivityForSignInWithProviderInternal(
            activity = activity,
            provider = provider,
            firebaseAuth = firebaseAuth,
            tracker = tracker
        )) {
            is CoreResult.Error -> {
                // A cancel by the user is recognised by this exact message text and returns false
                // without onFailure; any other error is reported.
                if (result.exception is FirebaseAuthWebException &&
                    result.exception.message?.contains("The web operation was canceled by the user", ignoreCase = false) == true) {
                    false
                } else {
                    onFailure(result.exception)
                    false
                }
            }
            is CoreResult.Success -> {
                val credential = result.value
                // A success without a credential is logged as a warning and returns false with no
                // callback.
                if (credential != null) {
                    handleNonNullCredentials(credential)
                } else {
                    logger.w { "[signIn] onSuccess: credential is empty, skipping" }
                    false
                }
            }
        }
    }

    /**
     * Bridges the Task listeners to a suspension: success resumes with the result's credential,
     * failure with CoreResult.Error. The isActive checks skip resuming once the coroutine has been
     * cancelled.
     */
    private suspend fun startActivityForSignInWithProviderInternal(
        activity: ComponentActivity,
        provider: OAuthProvider,
        firebaseAuth: FirebaseAuth,
        tracker: ErrorTrackerImpl
    ): CoreResult<AuthCredential?> = suspendCancellableCoroutine { continuation ->
        try {
            firebaseAuth.startActivityForSignInWithProvider(activity, provider)
                .addOnSuccessListener { authResult ->
                    if (continuation.isActive) {
                        continuation.resume(CoreResult.Success(authResult.credential))
                    }
                }
                .addOnFailureListener { e ->
                    if (continuation.isActive) {
                        continuation.resume(CoreResult.Error(e))
                    }
                }
        } catch (e: Exception) {
            logger.e(e) { "[startActivityForSignInWithProviderInternal] Error!" }
            tracker.trackNonFatalException(
                Exception("[AppleSignInDelegate.startActivityForSignInWithProviderInternal]", e)
            )
            // An exception thrown while starting the flow is tracked and turned into an error
            // result; the guard avoids resuming a finished or cancelled continuation.
            if (continuation.isActive && !continuation.isCompleted && !continuation.isCancelled) {
                continuation.resume(CoreResult.Error(e))
            }
        }
    }

    /**
     * When there is no current user or the user is not anonymous, the credential starts a fresh
     * sign-in; an anonymous user is linked to it instead.
     */
    suspend fun handleNonNullCredentials(credential: AuthCredential): Boolean {
        val currentUser = firebaseAuth.currentUser
        return if (currentUser == null || !currentUser.isAnonymous) {
            // No signed-in user or a non-anonymous one: sign in with the new credentials
            signInAsNewUser(credential)
        } else {
            // For anonymous users, try to link the account
            when (val result = linkAccountWithCredentialsInternal(
                currentUser = currentUser,
                credential = credential,
                tracker = tracker
            )) {
                is CoreResult.Success -> {
                    // A successful link with a null user still returns true but skips onSuccess.
                    result.value?.let { user ->
                        onSuccess(user)
                    }
                    true
                }
                is CoreResult.Error -> {
                    // The outcome of that fallback sign-in becomes the result here, so onSuccess
                    // or onFailure fires from signInAsNewUser.
                    if (result.exception is FirebaseAuthUserCollisionException) {
                        // Account exists, sign in instead of linking
                        signInAsNewUser(credential)
                    } else {
                        onFailure(result.exception)
                        false
                    }
                }
            }
        }
    }

    suspend fun signInAsNewUser(credential: AuthCredential): Boolean {
        return when (val result = signInAsNewUserInternal(
            firebaseAuth = firebaseAuth,
            credential = credential,
            tracker = tracker
        )) {
            is CoreResult.Success -> {
                // As with linking, a success without a user returns true without onSuccess.
                result.value?.let { user ->
                    onSuccess(user)
                }
                true
            }
            is CoreResult.Error -> {
                onFailure(result.exception)
                false
            }
        }
    }

    /**
     * Exceptions from sign-out are logged and tracked rather than thrown to the caller.
     */
    fun signOut() {
        try {
            firebaseAuth.signOut()
        } catch (e: Exception) {
            logger.e(e) { "[signOut] Error!" }
            tracker.trackNonFatalException(Exception("[AppleSignInDelegate.signOut]", e))
        }
    }
}
