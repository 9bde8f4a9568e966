/*
 * Waits for the first non-null stored profile and returns null if the flow completes without one.
 */
package app.garvedex.core.shared.flow.payment

import app.garvedex.core.model.StoredProfile
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun PaymentInteractorImpl.awaitStoredProfile(): StoredProfile? {
    return authInteractor.storedProfile.firstOrNull { it != null }
}
