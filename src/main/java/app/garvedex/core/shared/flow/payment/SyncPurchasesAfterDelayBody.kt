/*
 * Waits one second, sends the pending emailToSetUp to RevenueCat, clears it so it is sent once,
 * then syncs purchases.
 */
package app.garvedex.core.shared.flow.payment

import com.revenuecat.purchases.Purchases
import kotlinx.coroutines.delay

internal suspend fun PaymentInteractorImpl.syncPurchasesAfterDelayBody() {
    delay(1_000)
    Purchases.sharedInstance.setEmail(emailToSetUp)
    emailToSetUp = null
    syncPurchases(0)
}
