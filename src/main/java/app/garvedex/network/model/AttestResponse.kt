/*
 * Holds one token string, decoded by kotlinx.serialization from a field named token.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class AttestResponse(
    val token: String,
)
