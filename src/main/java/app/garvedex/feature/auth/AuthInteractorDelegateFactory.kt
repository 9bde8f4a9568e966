/*
 * Builds the sign-in delegate for one social type. It wires the delegate to the interactor's
 * shared activity holder, tracker and other services, and adds callbacks that report success and
 * failure back to the interactor.
 */
package app.garvedex.feature.auth

import app.garvedex.core.model.SocialType

internal class AuthInteractorDelegateFactory(
    val interactor: AuthInteractor,
    val socialType: SocialType,
): () -> Any {
    /**
     * Every type other than APPLE gets the Google delegate, and its failure handler is then tagged
     * GOOGLE whatever type was requested.
     */
    override fun invoke(): Any = when (socialType) {
        SocialType.APPLE -> AppleSignInDelegate(
            interactor.activityHolder,
            interactor.tracker,
            AuthInteractorAppleSignedIn(interactor),
            AuthInteractorFailureHandler(interactor, SocialType.APPLE),
        )
        else -> GoogleSignDelegate(
            interactor.activityHolder,
            interactor.credentialManager,
            interactor.snackbarManager,
            interactor.tracker,
            AuthInteractorGoogleSignedIn(interactor),
            AuthInteractorFailureHandler(interactor, SocialType.GOOGLE),
        )
    }
}
