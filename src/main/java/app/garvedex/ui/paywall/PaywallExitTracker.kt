/*
 * Reports that the paywall was left by tracking a paywall_exit event, sent only when
 * analytics.amplitude is not null, and logging the same map.
 */
package app.garvedex.ui.paywall

import app.garvedex.core.model.PaywallEventArguments

class PaywallExitTracker(
    private val model: PaywallViewModel,
) {
    operator fun invoke(arguments: PaywallEventArguments) {
        val analytics = model.analytics
        // Null product id, currency or price become "undefined", so the event always carries all
        // five keys.
        val map = mapOf(
            "source" to arguments.source.textValue,
            "product" to (arguments.productId ?: "undefined"),
            "type" to arguments.type.textValue,
            "currency" to (arguments.currency ?: "undefined"),
            "price" to (arguments.price ?: "undefined"),
        )
        analytics.amplitude?.track("paywall_exit", map)
        analytics.logger.i { "paywall_exit $map" }
    }
}
