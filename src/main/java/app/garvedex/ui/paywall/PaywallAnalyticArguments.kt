/*
 * Builds paywall analytics arguments from the view model's navigation source and stored
 * subscription id, picking the event type from the lava flag and the product.
 */
package app.garvedex.ui.paywall

import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.model.PaywallEventArguments
import app.garvedex.core.model.PaywallType

class PaywallAnalyticArguments(
    private val model: PaywallViewModel
) {
    suspend operator fun invoke(
        product: IPaymentInteractor.AvailableProduct?,
        isLava: Boolean
    ): PaywallEventArguments? {
        // Order matters: when isLava is true a LAVA event is built even if a product is given,
        // with null currency and price; no product and no lava returns null.
        return when {
            isLava -> PaywallEventArguments(
                source = model.navArgs.source,
                productId = model.prefs.subscriptionId,
                type = PaywallType.LAVA,
                currency = null,
                price = null
            )

            product != null -> PaywallEventArguments(
                source = model.navArgs.source,
                productId = model.prefs.subscriptionId,
                type = PaywallType.NORMAL,
                currency = product.currencyCode,
                price = product.priceFormatted
            )

            else -> null
        }
    }
}
