/*
 * Serializable pair of price strings, one in US dollars and one in rubles.
 */
package app.garvedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class LavaPrices(
    val usd: String,
    val rub: String,
)
