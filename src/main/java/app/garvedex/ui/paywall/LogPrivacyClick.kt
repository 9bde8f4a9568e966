/*
 * Sends a privacy-link click to analytics.amplitude as "paywall_privacy" with source, product,
 * type, currency and price, using "undefined" for null values. It skips tracking when amplitude is
 * null and always logs the map.
 */
package app.garvedex.ui.paywall

import app.garvedex.core.model.PaywallEventArguments

internal suspend fun PaywallViewModel.logPrivacyClick(arguments: PaywallEventArguments) {
    val properties = mapOf(
        "source" to arguments.source.textValue,
        "product" to (arguments.productId ?: "undefined"),
        "type" to arguments.type.textValue,
        "currency" to (arguments.currency ?: "undefined"),
        "price" to (arguments.price ?: "undefined")
    )
    analytics.amplitude?.track("paywall_privacy", properties)
    analytics.logger.info { "paywall_privacy $properties" }
}
