/*
 * After a failed initialization, waits three seconds, then calls initialize again.
 */
package app.garvedex.core.shared.flow.payment

import kotlinx.coroutines.delay

internal suspend fun PaymentInteractorImpl.onInitFailure() {
    delay(timeMillis = 3000L)
    initialize()
}
