/*
 * A two-argument function object that picks its behavior by classId. Case 0 handles a failed
 * purchase: it logs the error, marking user cancellation, and resumes the waiting coroutine with
 * an unsuccessful PurchaseResult carrying the error code. Any other id compares two declaration
 * descriptors with the captured pair.
 */
package app.garvedex.core.shared.flow.payment

import app.garvedex.core.data.payment.PurchaseResult

import com.revenuecat.purchases.PurchasesError

import kotlin.coroutines.resume
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

import kotlinx.coroutines.CancellableContinuation

class DoPurchaseErrorCallback(private val classId: Int, private val captured0: Any?, private val captured1: Any?) : (Any?, Any?) -> Any? {
    override fun invoke(p0: Any?, p1: Any?): Any {
        return when (classId) {
            // Purchase failed or was cancelled by the user
            0 -> {
                    // p1 is the user-cancelled flag. Only the log text depends on it, and the
                    // continuation is resumed with the error code either way.
                    if (!(p1 as Boolean)) {
                        (captured0 as PaymentInteractorImpl).logger.i { "[doPurchase][onError]: ${(p0 as PurchasesError).message} ${p0.code}" }
                    } else {
                        (captured0 as PaymentInteractorImpl).logger.i { "[doPurchase][onError] userCancelled: ${(p0 as PurchasesError).message} ${p0.code}" }
                    }
                    (captured1 as CancellableContinuation<PurchaseResult?>).resume(
                        PurchaseResult(
                            false,
                            (p0 as PurchasesError).code
                        )
                    )
                    // Unit is returned so this branch still yields a value for the Any result.
                    Unit
            }
            // Compares both descriptors with the captured pair
            else -> {
                    // The captured values and the arguments must have these types, or the casts
                    // throw ClassCastException.
                    val descriptor = captured0 as CallableDescriptor
                    val otherDescriptor = captured1 as CallableDescriptor
                    val first = p0 as DeclarationDescriptor
                    val second = p1 as DeclarationDescriptor
                    // True only when each argument equals its captured counterpart in the same
                    // position, so a swapped pair gives false.
                    first == descriptor && second == otherDescriptor
            }
        }
    }
}
