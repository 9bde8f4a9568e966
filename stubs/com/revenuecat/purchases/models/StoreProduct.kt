// Stand-in for RevenueCat's product and transaction models (com.revenuecat.purchases:purchases);
// see Purchases.kt.
package com.revenuecat.purchases.models

class StoreProduct internal constructor(val id: String, val price: Price, val subscriptionOptions: SubscriptionOptions?) {
    override fun toString() = "StoreProduct(id=$id, price=${price.formatted})"
}

class Price internal constructor(val formatted: String, val currencyCode: String)

class SubscriptionOptions internal constructor(val freeTrial: SubscriptionOption?)

class SubscriptionOption internal constructor(val pricingPhases: List<PricingPhase>)

class PricingPhase internal constructor(val billingPeriod: Period)

/** A billing period of this many days. */
class Period internal constructor(val value: Int)

/** A completed purchase; the stand-in's purchases never complete. */
class StoreTransaction private constructor()
