package app.garvedex.ui.paywall

import app.garvedex.io.R

/**
 * Navigates through safeCall from the paywall to the web view payment screen.
 */
suspend fun PaywallViewModel.openWebViewPaymentScreen() {
    this.navigationHolder.safeCall {
        action {
            it.navigate(R.id.action_paywallFragment_to_paymentWebViewFragment)
        }
    }
}
