/*
 * Re-fetches user info every 60 seconds until the calling coroutine is cancelled.
 */
package app.garvedex.core.shared.flow.payment

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun PaymentInteractorImpl.startPeriodicSubscriptionCheckBody() {
    val checkInterval = 60_000L // 60 секунд

    while (currentCoroutineContext().isActive) {
        // The delay comes first, so the first fetch happens a full interval after start.
        delay(checkInterval)

        // Периодически проверяем актуальность данных
        forceFetchUserInfo()
    }
}
