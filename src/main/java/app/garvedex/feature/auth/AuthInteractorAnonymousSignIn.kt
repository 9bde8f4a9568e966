/*
 * Suspend function object, shaped to be passed as a coroutine launch block, that asks the
 * interactor to sign in anonymously.
 */
package app.garvedex.feature.auth

import kotlinx.coroutines.CoroutineScope

internal class AuthInteractorAnonymousSignIn(
    val interactor: AuthInteractor,
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interactor.signInAnonymously()
    }
}
