/*
 * Connectivity callback that retries anonymous sign-in when the device comes back online. It does
 * so only while the interactor is still in its INITIAL state and auth initialisation has finished.
 */
package app.garvedex.feature.auth

import app.garvedex.core.data.auth.IAuthInteractor
import kotlinx.coroutines.launch

internal class AuthInteractorNetworkConnected(
    val interactor: AuthInteractor,
): suspend (Boolean) -> Unit {
    override suspend fun invoke(isConnected: Boolean) {
        if (isConnected) {
            val state = interactor.state.value
            interactor.logger.i { "[onNetworkConnected] currentState = $state isAuthInitialized=${interactor.isAuthInitialized}" }
            if (interactor.state.value == IAuthInteractor.State.INITIAL && interactor.isAuthInitialized) {
                // The call is launched in the interactor's own scope rather than awaited, so this
                // callback returns before sign-in completes.
                interactor.scope.launch(block = AuthInteractorAnonymousSignIn(interactor))
            }
        }
    }
}
