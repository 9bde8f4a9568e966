/*
 * Turns a RevenueCat PurchasesError into a typed exception picked by classId, logs it, may report
 * it to the tracker, then resumes the suspended caller with CoreResult.Error.
 */
package app.garvedex.core.shared.flow.payment

import app.garvedex.core.utils.CoreResult
import com.revenuecat.purchases.PurchasesError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class PurchasesErrorCallback(
    private val interactor: PaymentInteractorImpl,
    private val continuation: CancellableContinuation<CoreResult<Nothing>>,
    private val classId: Int,
) : (PurchasesError) -> Unit {

    override fun invoke(error: PurchasesError) {
        val logTag = when (classId) {
            0 -> "syncPurchasesInternal"
            1 -> "loginCallback"
            2 -> "getCustomerInfoCallback"
            else -> "loginCallback"
        }

        // classId 0 maps to the sync exception, 2 to the customer-info one, and 1 or any other
        // value, say 7, to the login exception.
        val revenueCatException = when (classId) {
            0 -> RevenueCatSyncException(
                code = error.code,
                underlyingErrorMessage = error.underlyingErrorMessage
            )

            2 -> RevenueCatGetCustomerInfoException(
                code = error.code,
                underlyingErrorMessage = error.underlyingErrorMessage
            )

            else -> RevenueCatLoginException(
                code = error.code,
                underlyingErrorMessage = error.underlyingErrorMessage
            )
        }

        interactor.logger.error(revenueCatException) { "[$logTag] Error!" }
        // Logging always happens, but only codes accepted by shouldTrackError reach the tracker.
        if (PaymentInteractorImpl.shouldTrackError(error.code)) {
            interactor.tracker.trackNonFatalException(revenueCatException)
        }

        // Resuming an already completed continuation throws, so the result is delivered only while
        // the caller still waits.
        if (continuation.isActive && !continuation.isCompleted && !continuation.isCancelled) {
            continuation.resume(CoreResult.Error(revenueCatException))
        }
    }
}
