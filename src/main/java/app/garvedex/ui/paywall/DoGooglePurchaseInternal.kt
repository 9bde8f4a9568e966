/*
 * Runs a Google Play subscription purchase through RevenueCat for the loaded product whose id
 * contains the stored subscription id, then acts on the outcome. The callback-based purchaseWith
 * call is wrapped in a suspending continuation that both callbacks receive. A null result means
 * there was no matching product or no current activity, and then nothing happens. On success it
 * starts subscribe tracking on the IO scope, waits 300 ms and runs the post-payment close flow. An
 * already-owned product shows an alert before the failure close path, and any other error is
 * ignored.
 */
package app.garvedex.ui.paywall

import androidx.activity.ComponentActivity

import app.garvedex.core.data.payment.PurchaseResult
import app.garvedex.io.R
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.shared.flow.payment.DoPurchaseErrorCallback
import app.garvedex.core.shared.flow.payment.DoPurchaseSuccessCallback

import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.purchaseWith

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun PaywallViewModel.doGooglePurchaseInternal() {
    val subscriptionId = this.prefs.subscriptionId
    val result: PurchaseResult? = with(this.paymentInteractor as PaymentInteractorImpl) inner@{
        // Matching is by substring, so the first product whose id contains subscriptionId wins; if
        // none matches, the result is null and no purchase starts.
        val targetProduct = this@inner.loadedProducts.firstOrNull { product -> product.id.contains(subscriptionId) }

        this.logger.i { "[doPurchase] product = $targetProduct" }

        val activity: ComponentActivity? = this.activityHolder.activity
        if (targetProduct == null || activity == null) {
            return@inner null
        }

        // Both callbacks get the continuation, which must be resumed for this call to return.
        val result: PurchaseResult? = suspendCancellableCoroutine { continuation ->
            val params = PurchaseParams.Builder(activity, targetProduct)
            Purchases.sharedInstance.purchaseWith(
                purchaseParams = params.build(),
                onSuccess = DoPurchaseSuccessCallback(this@inner, targetProduct, continuation),
                onError = { error, userCancelled -> DoPurchaseErrorCallback(0, this@inner, continuation)(error, userCancelled) },
            )
        }

        return@inner result
    }

    this.logger.i { "[doPurchaseInternal] result=$result" }

    result?.let { value ->
        when (value.isOk) {
            true -> {
                this.paywallAnalyticArguments.map { PaywallSubscribeTracker(this)(it) }.launchIn(this.viewModelIoScope)
                delay(300.milliseconds)
                this.closeScreenFlowAfterSuccessGooglePayment()
            }

            false -> when (value.errorCode) {
                PurchasesErrorCode.ProductAlreadyPurchasedError -> {
                    this.alertManager.showAlert {
                        titleRes = R.string.warning
                        messageRes = R.string.error_item_already_owned
                    }
                    delay(300.milliseconds)
                    this.closeScreenAfterGooglePaymentFailure()
                }

                else -> {}
            }
        }
    }
}
