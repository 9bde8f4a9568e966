/*
 * Pairs each card region with a payment method code and an offer currency.
 */
package app.garvedex.core.model

enum class CardPaymentType(val paymentMethod: String, val currency: ProductOfferCurrency) {
    RU("BANK131", ProductOfferCurrency.RUB),
    WORLD("PAYPAL", ProductOfferCurrency.USD),
}
