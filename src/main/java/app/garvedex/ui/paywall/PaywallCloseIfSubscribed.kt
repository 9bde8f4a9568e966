/*
 * Checks whether the web view payment user now has a subscription and, if so, closes the paywall
 * flow. It fetches that user's info from the network repository and syncs purchases on success. It
 * then forces a user info refresh and reads the interactor's current subscription flag.
 */
package app.garvedex.ui.paywall

import app.garvedex.network.model.NetworkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Closes the paywall screen when the web view payment user has a subscription now.
 */
class PaywallCloseIfSubscribed(
    private val model: PaywallViewModel,
) {
    suspend operator fun invoke() {
        val logger = model.logger
        val paymentInteractor = model.paymentInteractor
        // With no web view payment user id there is nothing to check, so the call ends here.
        val paymentUserId = model.webViewPaymentUserId ?: return
        val invoiceInfoResponse = model.networkRepository.getUserInfo(paymentUserId)
        logger.i {
            "[closePaywallIfNeedAndUserHasSubscriptionNow] invoiceInfoResponse=$invoiceInfoResponse"
        }
        when (invoiceInfoResponse) {
            is NetworkResult.NetworkError -> {
                // A network error ends the check early: no sync or refresh happens and the screen
                // stays open.
                return
            }

            is NetworkResult.Success -> {
                paymentInteractor.syncPurchases(0)
            }
        }
        paymentInteractor.forceFetchUserInfo()
        val hasSubscription = paymentInteractor.hasSubscription.value
        logger.i {
            "[closePaywallIfNeedAndUserHasSubscriptionNow] hasSubscription=$hasSubscription"
        }
        if (hasSubscription) {
            // Only closing the screen flow is moved to the main dispatcher; the earlier calls run
            // in the caller's context.
            withContext(Dispatchers.Main) {
                model.closeScreenFlowAfterSuccessWebViewPayment()
            }
        }
    }
}
