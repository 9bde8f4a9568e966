/*
 * A private suspend extension that just delegates to the interactor's initInternal.
 */
package app.garvedex.core.shared.flow.payment

private suspend fun PaymentInteractorImpl.initializeBody() {
    initInternal()
}
