/*
 * Carries an email, plan id, currency and periodicity together as one kotlinx-serializable request
 * body for creating an invoice.
 */
package app.garvedex.network.model

import app.garvedex.core.model.ProductOfferCurrency
import app.garvedex.core.model.ProductOfferProductivity
import kotlinx.serialization.Serializable

@Serializable
data class CreateInvoiceRequest(
    val email: String,
    val planId: String,
    val currency: ProductOfferCurrency,
    val periodicity: ProductOfferProductivity,
)
