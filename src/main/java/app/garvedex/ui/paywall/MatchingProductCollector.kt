package app.garvedex.ui.paywall

import app.garvedex.core.data.payment.IPaymentInteractor

import kotlinx.coroutines.flow.FlowCollector

// Maps the list of available products to the one matching the stored subscription id
class MatchingProductCollector(
    private val downstream: FlowCollector<IPaymentInteractor.AvailableProduct?>,
    private val model: PaywallViewModel
) : FlowCollector<List<IPaymentInteractor.AvailableProduct>> {
    override suspend fun emit(value: List<IPaymentInteractor.AvailableProduct>) {
        // Substring match: the first product whose id contains the stored id wins; no match or an
        // empty list emits null.
        downstream.emit(value.firstOrNull { it.id.contains(model.prefs.subscriptionId) })
    }
}
