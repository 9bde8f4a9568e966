/*
 * Fetches a Firebase App Check token and flattens the outcome into a plain string.
 * getAppCheckTokenInternal wraps the callback-based task in a suspending call, and
 * getAppCheckToken maps every outcome that yields no token to the same fallback. Failures are
 * reported to the error tracker rather than thrown.
 */
package app.garvedex.core.utils.impl

import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.CoreResult
import app.garvedex.core.utils.getLogger
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.appcheck.FirebaseAppCheck
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

class TokenProviderImpl(
    private val tracker: ErrorTrackerImpl,
) : TokenProvider {

    private val logger = getLogger()

    override val token = MutableStateFlow<String?>(null)

    // App check
    /**
     * @return `empty string` if something went wrong
     * */
    override suspend fun getAppCheckToken(): String {
        return when (val result = getAppCheckTokenInternal()) {
            is CoreResult.Error -> ""
            is CoreResult.Success -> result.value ?: ""
        }
    }

    private suspend fun getAppCheckTokenInternal(): CoreResult<String?> {
        return suspendCancellableCoroutine { continuation ->
            try {

                val instance = FirebaseAppCheck.getInstance()

                // Passing true forces a refresh rather than returning a cached token.
                instance.getAppCheckToken(true)
                    .addOnSuccessListener(OnSuccessListener {
                        continuation.resume(CoreResult.Success(it.token))
                    })
                    .addOnFailureListener(OnFailureListener {
                        val exception = RuntimeException("[getAppCheckToken] FAILED!")
                        tracker.trackNonFatalException(exception)
                        // A failed task resumes with Success(null), not Error, so it reaches the
                        // caller through the null-token branch.
                        continuation.resume(CoreResult.Success(null))
                    })
            } catch (e: Exception) {
                logger.e(e) { "[getAppCheckTokenInternal] Error!" }
                val error =
                    RuntimeException("[FirebaseAuthX.signInAsNewUserInternal]", e)
                tracker.trackNonFatalException(error)
                if (continuation.isActive && !continuation.isCompleted && !continuation.isCancelled) {
                    continuation.resume(CoreResult.Error(e))
                }
            }
        }
    }

}
