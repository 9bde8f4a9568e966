package app.garvedex.core.shared.flow.payment

import app.garvedex.core.model.StoredProfile
import kotlinx.coroutines.flow.firstOrNull

/**
 * Suspends until the profile flow emits a non-null value; null only if the flow completes first.
 */
private suspend fun PaymentInteractorImpl.awaitStoredProfile3(): StoredProfile? {
    return authInteractor.storedProfile.firstOrNull { it != null }
}
