/*
 * Groups the screen source, paywall type and optional product, currency and price values.
 */
package app.garvedex.core.model

data class PaywallEventArguments(
    val source: ParentScreen,
    val productId: String?,
    val type: PaywallType,
    val currency: String?,
    val price: String?
)
