/*
 * Serializable payload with one required string field, config, which has no default, so decoding
 * fails if it is absent.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetConfigResponse(
    val config: String,
)
