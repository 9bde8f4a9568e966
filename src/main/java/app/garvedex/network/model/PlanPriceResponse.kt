/*
 * One price amount with its currency; serialized field names match the property names.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PlanPriceResponse(
    val price: Double,
    val currency: String,
)
