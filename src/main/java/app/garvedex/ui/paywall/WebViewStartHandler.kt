/*
 * Starts the web view payment when its event arrives. Any earlier start job is cancelled and
 * replaced, loading shows during initialization, failures go to onWebViewPaymentError, and the
 * event's replay cache is cleared.
 */
package app.garvedex.ui.paywall

import kotlinx.coroutines.launch

internal class WebViewStartHandler(
    private val model: PaywallViewModel,
) : suspend (Unit) -> Unit {

    override suspend fun invoke(event: Unit) {
        with(model) {
            webViewInitJob?.cancel()
            webViewInitJob = viewModelIoScope.launch {
                try {
                    isLoading.value = true
                    initializeWebViewPayment()
                } catch (e: Throwable) {
                    onWebViewPaymentError(e)
                }
            }
            appEventsRepository.shouldStartWebViewPaymentFlow.resetReplayCache()
        }
    }
}
