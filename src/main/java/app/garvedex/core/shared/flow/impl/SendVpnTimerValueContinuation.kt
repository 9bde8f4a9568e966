/*
 * Resumption state for the manager's sendVpnTimerValue: it keeps timerValue across suspension,
 * stores the result, sets the label's top bit and re-enters that method.
 */
package app.garvedex.core.shared.flow.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class SendVpnTimerValueContinuation(private val manager: ShadowSocksManager, private val completion: Continuation<Any?>) :
    Continuation<Any?> {
    var timerValue: String? = null
    var label = 0
    var result: Any? = null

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
        return suspend { manager.sendVpnTimerValue() }.startCoroutineUninterceptedOrReturn(completion)
    }

}
