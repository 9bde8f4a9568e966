package app.garvedex.ui.paywall

import androidx.core.os.bundleOf

import app.garvedex.core.model.ParentScreen
import app.garvedex.io.R

/**
 * Navigates through safeCall from the paywall to sign-in, which web view payment needs first.
 */
suspend fun PaywallViewModel.openWebViewPaymentScreen() {
    this.navigationHolder.safeCall {
        it.navigate(R.id.action_paywallFragment_to_signInFragment, bundleOf("source" to ParentScreen.ONBOARDING))
    }
}
