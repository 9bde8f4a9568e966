package app.garvedex.feature.auth

import app.garvedex.core.model.SocialType

internal class AuthInteractorFailureHandler(
    val interactor: AuthInteractor,
    val socialType: SocialType,
): (Exception) -> Unit {
    /**
     * Tags the failure with the social type fixed at construction.
     */
    override fun invoke(exception: Exception) {
        interactor.onAfterSignInFail(socialType, exception)
    }
}
