/*
 * Any auth state change, whatever its value, launches a subscription data request in scope without
 * waiting for it.
 */
package app.garvedex.core.shared.flow.payment

import app.garvedex.core.data.auth.IAuthInteractor
import kotlinx.coroutines.launch

internal suspend fun PaymentInteractorImpl.onAuthStateChanged(state: IAuthInteractor.State) {
    scope.launch {
        requestSubscriptionDataByUid()
    }
}
