package app.garvedex.ui.paywall

import kotlinx.coroutines.launch

internal class CloseButtonHandler(
    private val model: PaywallViewModel,
) : suspend (Unit) -> Unit {

    override suspend fun invoke(event: Unit) {
        with(model) {
            isLoading.value = false

            // Clears the replayed close event so a new collector does not act on it again.
            appEventsRepository.isWebViewClosedFromCloseButton.resetReplayCache()
            // Closes the paywall if the user already got a subscription.
            viewModelIoScope.launch { PaywallCloseIfSubscribed(model)() }
        }
    }
}
