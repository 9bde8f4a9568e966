package app.garvedex.core.shared.flow.payment

import app.garvedex.core.utils.CoreResult
import com.revenuecat.purchases.CustomerInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal fun onSignInWithUserIdAndSetEmailInternalResult(
    it: CancellableContinuation<CoreResult<Pair<CustomerInfo, Boolean>>>,
    customerInfo: CustomerInfo,
    isAnonymous: Boolean,
) {
    // Resumes only a still-pending continuation; resuming one that already completed throws
    // IllegalStateException.
    if (it.isActive &&
        !it.isCompleted &&
        !it.isCancelled
    ) {
        it.resume(
            CoreResult.Success(
                value =
                    Pair(
                        customerInfo,
                        isAnonymous,
                    ),
            ),
        )
    }
}
