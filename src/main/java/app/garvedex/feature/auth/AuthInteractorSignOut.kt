/*
 * Coroutine block that signs the user out through the delegate that matches the stored profile's
 * login type.
 */
package app.garvedex.feature.auth

import app.garvedex.core.model.SocialType
import app.garvedex.core.model.StoredProfile
import kotlinx.coroutines.CoroutineScope

internal class AuthInteractorSignOut(
    val interactor: AuthInteractor,
    val profile: StoredProfile,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (profile.loginType) {
            SocialType.GOOGLE -> interactor.googleDelegate.signOut()
            SocialType.APPLE -> interactor.appleDelegate.signOut()
        }
    }
}
