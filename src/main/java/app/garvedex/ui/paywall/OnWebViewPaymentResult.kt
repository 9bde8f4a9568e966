/*
 * When the web view reports it closed, emits a close event, shows a completion snackbar, waits 700
 * ms, clears the event's replay cache so late collectors miss it, then runs the post-payment close
 * flow.
 */
package app.garvedex.ui.paywall

import app.garvedex.io.R
import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay

suspend fun PaywallViewModel.onWebViewPaymentResult(isClosed: Boolean) {
    this.appEventsRepository.apply {
        if (isClosed) {
            isWebViewClosedFromPaywall.tryEmit(Unit)
            this@onWebViewPaymentResult.snackbarManager.show {
                textRes = R.string.paywall_lava_sub_completed
            }
            delay(700.milliseconds)
            isWebViewClosedFromPaywall.resetReplayCache()

            this@onWebViewPaymentResult.closeScreenFlowAfterSuccessWebViewPayment()
        }
    }
}
