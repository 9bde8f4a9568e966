/*
 * A predicate that is true only when the payment interactor's state is READY.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.data.payment.IPaymentInteractor

internal class ShadowSocksManagerReadyCheck {
    operator fun invoke(it: IPaymentInteractor.State): Boolean {
        return it == IPaymentInteractor.State.READY
    }
}
