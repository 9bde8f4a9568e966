package app.garvedex.ui.paywall

import app.garvedex.core.data.payment.IPaymentInteractor.AvailableProduct
import app.garvedex.core.model.CardPaymentType
import app.garvedex.core.model.LavaPrices
import app.garvedex.io.R

internal class PaywallPriceText(
    private val viewModel: PaywallViewModel,
) {
    operator fun invoke(
        product: AvailableProduct?,
        lavaPrices: LavaPrices?,
        isOnlyWebViewPaymentAvailable: Boolean,
        cardPaymentType: CardPaymentType,
        isTrial: Boolean,
    ): String {
        val resources = viewModel.resources
        // The store price is used only when a product is loaded and web view payment is not the
        // only option; otherwise the text falls back to the LavaPrices values below.
        if (!isOnlyWebViewPaymentAvailable && product != null) {
            val formatted = product.priceFormatted
            // Only this exact subscription id gets the monthly strings; any other id gets the
            // weekly ones.
            return if (viewModel.prefs.subscriptionId == "month.app.garvedex.io") {
                String.format(
                    resources.getString(if (isTrial) R.string.paywall_price_monthly else R.string.paywall_price_monthly_no_trial),
                    formatted,
                )
            } else {
                String.format(
                    resources.getString(if (isTrial) R.string.paywall_price_weekly else R.string.paywall_price_weekly_no_trial),
                    formatted,
                )
            }
        }
        val raw = when (cardPaymentType) {
            // With lavaPrices null, orEmpty leaves just the symbol, e.g. "$" or " ₽"; with usd
            // "4.99" the result is "$4.99".
            CardPaymentType.WORLD -> "\$" + lavaPrices?.usd.orEmpty()
            CardPaymentType.RU -> lavaPrices?.rub.orEmpty() + " ₽"
        }
        // The fallback always uses the monthly no-trial string, whatever isTrial is.
        return String.format(resources.getString(R.string.paywall_price_monthly_no_trial), raw)
    }
}
