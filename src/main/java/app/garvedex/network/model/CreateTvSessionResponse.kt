/*
 * Holds the required sessionId string; decoding fails if it is absent.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateTvSessionResponse(
    val sessionId: String,
)
