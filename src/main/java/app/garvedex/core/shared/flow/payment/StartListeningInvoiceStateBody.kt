package app.garvedex.core.shared.flow.payment

import app.garvedex.network.model.NetworkResult
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Опрашивает состояние пользователя раз в секунду; при появлении подписки
 * отмечает оплату инвойса завершённой и останавливает мониторинг.
 */
internal suspend fun PaymentInteractorImpl.startListeningInvoiceStateBody(userId: String) {
    // Runs until this coroutine is cancelled; a NetworkError is ignored and the call is retried
    // after the one-second pause.
    while (currentCoroutineContext().isActive) {
        val invoiceInfoResponse = networkRepository.getUserInfo(userId)

        logger.info { "[startListeningInvoiceState] invoiceInfoResponse=$invoiceInfoResponse" }

        when (invoiceInfoResponse) {
            is NetworkResult.Success -> {
                syncPurchases(0)
                forceFetchUserInfo()

                logger.info { "[startListeningInvoiceState] invoiceInfoResponse=$invoiceInfoResponse hasSubscription=$hasSubscription" }
                // The success payload is not inspected; payment is detected only through
                // hasSubscription after the purchase sync and user refetch.
                if (hasSubscription.value) {
                    syncPurchases(0)
                    forceFetchUserInfo()

                    isInvoicePaymentCompleted.value = true
                    delay(500)
                    forceFetchUserInfo()
                    invoicePaymentMonitoringJob?.cancel()
                }
            }

            is NetworkResult.NetworkError -> Unit
        }

        delay(1_000)
    }
}

/**
 * The paywall's invoice monitoring job; the paywall sets the user id before launching it.
 */
internal suspend fun startListeningInvoiceState(interactor: PaymentInteractorImpl, userId: String?) {
    interactor.startListeningInvoiceStateBody(userId ?: return)
}
