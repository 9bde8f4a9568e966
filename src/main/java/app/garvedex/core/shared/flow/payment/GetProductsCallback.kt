/*
 * Handles the result of loading store products, with classId choosing the case. Case 0 takes a
 * PurchasesError. For PurchaseNotAllowedError it switches to web-view-only payment and sets READY.
 * For other errors it sets ERROR and retries initialization on the interactor's scope. Any other
 * id takes the product list. It caches the list, maps it to AvailableProduct items, reports the
 * currency, flags sanctioned currencies, publishes READY and then requests customer info.
 */
package app.garvedex.core.shared.flow.payment

import app.garvedex.core.data.payment.IPaymentInteractor.AvailableProduct
import app.garvedex.core.data.payment.IPaymentInteractor.State
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl

import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.models.StoreProduct

import kotlinx.coroutines.launch

class GetProductsCallback(private val impl: PaymentInteractorImpl, private val classId: Int) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any {
        return when (classId) {
            // Loading store products failed
            0 -> {
                    val error = p0 as PurchasesError
                    val exception = RevenueCatGetProductsException(error.code, error.underlyingErrorMessage)
                    impl.logger.e(exception) { "[getProductsWith] Error!" }
                    if (PaymentInteractorImpl.shouldTrackError(error.code)) {
                        impl.tracker.trackNonFatalException(exception)
                    }
                    // This error is not retried. The interactor becomes READY with only web-view
                    // payment available.
                    if (error.code == PurchasesErrorCode.PurchaseNotAllowedError) {
                        impl.isOnlyWebViewPaymentAvailable.value = true
                        impl.state.value = State.READY
                    } else {
                        impl.state.value = State.ERROR
                        // The count is raised before the check, so failures one to three each
                        // launch onInitFailure and the fourth only logs a warning.
                        impl.initRetryCount++
                        if (impl.initRetryCount <= 3) {
                            impl.scope.launch { impl.onInitFailure() }
                        } else {
                            impl.logger.w { "[onInitFailure] Max retry count reached!" }
                        }
                    }
                    Unit
            }
            // Store products loaded
            else -> {
                    val products = p0 as List<StoreProduct>
                    // The cache is cleared before adding, so it holds only the latest successful
                    // load.
                    impl.loadedProducts.clear()
                    impl.loadedProducts.addAll(products.toList())
                    // LinkedHashSet keeps first-seen order, so the reported currency is that of
                    // the first product. An empty list yields null, which is reported as
                    // "undefined".
                    val currencies = LinkedHashSet<String>()
                    var isSanctionedByList = false
                    val mappedItems = products.map { product ->
                        val isSanctioned = PaymentInteractorImpl.SANCTIONED_CURRENCIES.contains(product.price.currencyCode)
                        currencies.add(product.price.currencyCode)
                        // The flag becomes true if any product's price is in a sanctioned
                        // currency. For example, three products with one sanctioned price enable
                        // web-view-only payment.
                        isSanctionedByList = isSanctionedByList || isSanctioned
                        // The free-trial length is the billing period value of the first pricing
                        // phase, or 0 when the product has no free-trial data.
                        AvailableProduct(
                            product.subscriptionOptions?.freeTrial?.pricingPhases?.firstOrNull()?.billingPeriod?.value ?: 0,
                            product.id,
                            product.price.formatted,
                            product.price.currencyCode
                        )
                    }
                    val currency = currencies.firstOrNull()
                    val analytics: AmplitudeAnalyticsImpl = impl.analytics
                    analytics.logger.i { "[setCurrency] currency=$currency" }
                    analytics.setUserProperty("currency", currency ?: "undefined")
                    impl.logger.i { "[getProductsWith.onGetStoreProducts] isSanctionedByList=$isSanctionedByList" }
                    impl.isOnlyWebViewPaymentAvailable.value = isSanctionedByList
                    impl.availableProducts.value = mappedItems
                    // READY is published before customer info is requested below.
                    impl.state.value = State.READY
                    impl.logger.i { "[getProductsWith.onGetStoreProducts] mappedItems=$mappedItems" }
                    // Only onSuccess is given. On success, the customer info goes to
                    // onGetCustomerInfo along with the same product list.
                    Purchases.sharedInstance.getCustomerInfoWith(
                        onSuccess = { customerInfo -> impl.onGetCustomerInfo(products, customerInfo) }
                    )
                    Unit
            }
        }
    }
}
