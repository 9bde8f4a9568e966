/*
 * Loads subscription data only for a signed-in, non-anonymous user with a stored profile. It reads
 * the current user and the stored profile, refreshes the ID token, and on success passes the
 * profile to requestSubscriptionDataByUidOnAfterTokenUpdate.
 */
package app.garvedex.core.shared.flow.payment

import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.shared.util.requestIdTokenInternal
import app.garvedex.core.utils.CoreResult
import kotlinx.coroutines.withTimeoutOrNull
import org.lighthousegames.logging.KmLogging

internal suspend fun PaymentInteractorImpl.requestSubscriptionDataByUid() {
    val user = firebaseAuthSessionProvider.awaitCurrentUser()

    // Wait for the stored profile only when a social sign-in is present
    val storedUser = authInteractor.storedProfile.value
        .takeIf { it != null }
        ?: if (authInteractor.state.value == IAuthInteractor.State.HAS_SOCIALS_AUTH) {
            // After 5,000 ms this yields null, which ends the request at the storedUser check
            // below.
            withTimeoutOrNull(timeMillis = 5_000L) {
                awaitStoredProfile()
            }
        } else {
            null
        }

    val userId = user?.uid

    if (KmLogging.isLoggingInfo) {
        logger.info(
            tag = logger.tagName,
            msg = { "[requestSubscriptionDataByUid] userId=" + userId + " storedUser=" + storedUser },
        )
    }
    // A missing user, an anonymous user or a missing profile each returns before any token
    // request.
    if (user == null) return

    val isAnonymous = user.isAnonymous
    if (isAnonymous) return

    if (storedUser == null) return

    //
    // .. requestIdToken()
    //

    val pair =
        user.requestIdTokenInternal(
            tracker = tracker,
        )
    if (KmLogging.isLoggingInfo) {
        logger.info(
            tag = logger.tagName,
            msg = { "[requestSubscriptionDataByUid] idTokenResult=" + pair },
        )
    }
    when (pair) {
        is CoreResult.Success -> {
            requestSubscriptionDataByUidOnAfterTokenUpdate(storedUser)
        }

        is CoreResult.Error -> {
            // A failed token request sets the price text to an empty string instead of loading
            // subscription data.
            subscriptionPriceText.value = ""
        }
    }
}
