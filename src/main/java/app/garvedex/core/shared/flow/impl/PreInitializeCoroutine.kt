/*
 * Waits for payments to be ready, then on each network return reconnects the active server if the
 * last VPN state was a connection problem.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.model.CommonConstants

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull

/**
 * Startup coroutine body launched from ShadowSocksManager.preInitialize.
 */
internal class PreInitializeCoroutine(private val manager: ShadowSocksManager) {
    suspend operator fun invoke() {
        // Suspends until the payment state first equals READY; if the flow ends first, it moves on
        // anyway.
        manager.paymentInteractor.state.firstOrNull { it == IPaymentInteractor.State.READY }
        // collectLatest cancels the pending block when a new value arrives, so the one-second
        // delay drops network flaps shorter than that.
        manager.connectivity.get().isConnectedState.collectLatest { state ->
            delay(CommonConstants.AFTER_NETWORK_CONNECTED_DELAY_MS)
            if (state) {
                /**
                 * Auto-reconnection logic
                 */
                val vpnState = manager.vpnState.replayCache.firstOrNull()
                manager.logger.i { "[onNetworkConnected] vpnState=$vpnState timerInfoInitState=${manager.timerInfoInitState.value}" }
                if (vpnState != null && vpnState.isConnectionProblem()) {
                    val activeServer = manager.getActiveServer()
                    if (activeServer != null) {
                        manager.reconnect(activeServer)
                    }
                }
            }
        }
    }
}
