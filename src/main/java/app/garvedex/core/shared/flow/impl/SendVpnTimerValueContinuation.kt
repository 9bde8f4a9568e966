/*
 * Resumption state for the manager's sendVpnTimerValue: it keeps timerValue across suspension,
 * stores the result, sets the label's top bit and re-enters that method.
 */
package app.garvedex.core.shared.flow.impl

import kotlin.coroutines.jvm.internal.ContinuationImpl

class SendVpnTimerValueContinuation(private val manager: ShadowSocksManager, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var timerValue: String? = null
    var label = 0
    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        return ShadowSocksManager.`_access$sendVpnTimerValue`(manager, this)
    }

}
