/*
 * When connectivity returns, logs the current state and, unless payments are READY, resets
 * initRetryCount to zero and calls initialize again; a disconnect does nothing.
 */
package app.garvedex.core.shared.flow.payment

import app.garvedex.core.data.payment.IPaymentInteractor
import org.lighthousegames.logging.KmLogging

internal suspend fun PaymentInteractorImpl.onNetworkConnected(connected: Boolean) {
    if (connected) {
        if (KmLogging.isLoggingInfo) {
            logger.info(
                logger.tagName,
            ) { "[onNetworkConnected] currentState = ${state.value}" }
        }
        // Restart initialization unless payments are already up
        if (state.value != IPaymentInteractor.State.READY) {
            initRetryCount = 0
            initialize()
        }
    }
}
