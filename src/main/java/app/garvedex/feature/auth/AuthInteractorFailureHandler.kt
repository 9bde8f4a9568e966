/*
 * Failure callback that passes a sign-in error to the interactor together with the social type it
 * was built for.
 */
package app.garvedex.feature.auth

import app.garvedex.core.model.SocialType

internal class AuthInteractorFailureHandler(
    val interactor: AuthInteractor,
    val socialType: SocialType,
): (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        interactor.onAfterSignInFail(socialType, exception)
    }
}
