/*
 * Handles a successful purchase. It marks the interactor as subscribed, runs its premium-change
 * hook, records the bought product id and logs the transaction, then resumes the waiting coroutine
 * with a successful PurchaseResult.
 */
package app.garvedex.core.shared.flow.payment

import app.garvedex.core.data.payment.PurchaseResult

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class DoPurchaseSuccessCallback(private val impl: PaymentInteractorImpl, private val product: StoreProduct, private val continuation: CancellableContinuation<PurchaseResult?>) : (StoreTransaction?, CustomerInfo) -> Unit {
    override fun invoke(transaction: StoreTransaction?, customerInfo: CustomerInfo) {
        impl.hasSubscription.value = true
        impl.onAfterIsPremiumChanged()
        impl.premiumProductId.value = product.id
        impl.logger.i { "[doPurchase][onSuccess][product.id=${product.id}] $transaction" }
        // Resuming last means the suspended caller continues only after the subscription flag and
        // product id are set.
        continuation.resume(PurchaseResult(true, null))
    }
}
