/*
 * One plan decoded by kotlinx.serialization, carrying its price list, plan type, archive flag and
 * timestamps.
 */
package app.garvedex.network.model

import app.garvedex.core.model.ProductOfferProductivity
import kotlinx.serialization.Serializable

@Serializable
data class PlanResponse(
    val id: String,
    val name: String,
    val prices: List<PlanPriceResponse>,
    val plantype: ProductOfferProductivity,
    val createdAt: String,
    val updatedAt: String,
    val archived: Boolean,
    val lavaOfferId: String,
)
