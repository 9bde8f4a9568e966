/*
 * Resumes a pending sign-in continuation with Success holding the customer info and the created
 * flag, but only while it is active, so a cancelled or already resumed continuation is not resumed
 * again.
 */
package app.garvedex.core.shared.flow.payment

import app.garvedex.core.utils.CoreResult
import com.revenuecat.purchases.CustomerInfo
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal fun onSignInWithUserIdAndSetEmailInternalResult(
    continuation: CancellableContinuation<CoreResult<Pair<CustomerInfo, Boolean>>>,
    customerInfo: CustomerInfo,
    created: Boolean,
) {
    if (continuation.isActive &&
        !continuation.isCompleted &&
        !continuation.isCancelled
    ) {
        continuation.resume(
            CoreResult.Success(
                value =
                    Pair(
                        customerInfo,
                        created,
                    ),
            ),
        )
    }
}
