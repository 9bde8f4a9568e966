package app.garvedex.flow

import kotlinx.coroutines.flow.MutableSharedFlow

class AppEventRepository {

    /**
     * No replay: events emitted while nothing collects are lost.
     */
    val isWebViewClosedFromPaywall = MutableSharedFlow<Unit>(0)
    val isWebViewClosedFromCloseButton = MutableSharedFlow<Unit>(0)
    val shouldStartWebViewPaymentFlow = MutableSharedFlow<Unit>(0)
}
