/*
 * Resumption state for the manager's onNoPremium: it keeps the result and label, sets the label's
 * top bit, and re-enters onNoPremium with itself.
 */
package app.garvedex.core.shared.flow.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class OnNoPremiumContinuation(private val manager: ShadowSocksManager, private val completion: Continuation<Any?>) :
    Continuation<Any?> {
    var result: Any? = null
    var label = 0

    override val context: CoroutineContext
        get() = completion.context

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            invokeSuspend(result)
        } catch (e: Throwable) {
            completion.resumeWith(Result.failure(e))
            return
        }
        if (outcome !== COROUTINE_SUSPENDED) {
            completion.resumeWith(Result.success(outcome))
        }
    }

    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        return suspend { manager.onNoPremium() }.startCoroutineUninterceptedOrReturn(completion)
    }

}
