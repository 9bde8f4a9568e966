/*
 * Three currency codes, declared as plain constants with no attached values.
 */
package app.garvedex.core.model

enum class ProductOfferCurrency {
    RUB,
    USD,
    EUR,
}
