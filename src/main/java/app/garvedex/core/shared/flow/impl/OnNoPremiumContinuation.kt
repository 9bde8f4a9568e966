/*
 * Resumption state for the manager's onNoPremium: it keeps the result and label, sets the label's
 * top bit, and re-enters onNoPremium with itself.
 */
package app.garvedex.core.shared.flow.impl

import kotlin.coroutines.jvm.internal.ContinuationImpl

class OnNoPremiumContinuation(private val manager: ShadowSocksManager, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = label or Int.MIN_VALUE
        return ShadowSocksManager.`_access$onNoPremium`(manager, this)
    }

}
