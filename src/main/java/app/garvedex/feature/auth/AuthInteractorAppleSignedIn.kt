/*
 * Success callback for the Apple delegate that hands the signed-in Firebase user to the
 * interactor's post-sign-in handling, tagged as APPLE.
 */
package app.garvedex.feature.auth

import app.garvedex.core.model.SocialType
import com.google.firebase.auth.FirebaseUser

internal class AuthInteractorAppleSignedIn(
    val interactor: AuthInteractor,
): suspend (FirebaseUser) -> Unit {
    override suspend fun invoke(firebaseUser: FirebaseUser) {
        interactor.onAfterSignIn(SocialType.APPLE, firebaseUser)
    }
}
