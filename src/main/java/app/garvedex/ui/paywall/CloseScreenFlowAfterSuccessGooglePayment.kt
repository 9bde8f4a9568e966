package app.garvedex.ui.paywall

import app.garvedex.io.R

suspend fun PaywallViewModel.closeScreenFlowAfterSuccessGooglePayment() {
    // A missing controller or back stack entry makes this false, so the screen falls back to
    // popBackStack.
    val isPreviousScreenBoarding = this.navigationHolder.weakController?.get()?.previousBackStackEntry?.destination?.id == R.id.boardingFragment
    this.logger.i { "[closeScreenFlowAfterSuccessGooglePayment] isPreviousScreenBoarding=$isPreviousScreenBoarding" }
    when (isPreviousScreenBoarding) {
        // Paywalls opened from boarding go on to terms instead of back to boarding.
        false -> this.navigationHolder.popBackStack()
        true -> this.navigationHolder.safeCall {
            it.navigate(R.id.action_paywallFragment_to_termsFragment)
        }
    }
}
