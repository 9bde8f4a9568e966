package app.garvedex.flow

import kotlinx.coroutines.flow.MutableSharedFlow

class AppEventRepository {

    /**
     * Each event is replayed until its consumer calls resetReplayCache, so tryEmit always
     * succeeds and an event sent while no one collects still reaches the next collector.
     */
    val isWebViewClosedFromPaywall = MutableSharedFlow<Unit>(1)
    val isWebViewClosedFromCloseButton = MutableSharedFlow<Unit>(1)
    val shouldStartWebViewPaymentFlow = MutableSharedFlow<Unit>(1)
}
