/*
 * Kotlinx-serializable payload with one string field, encoded under the property name host.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetConfigRequest(
    val host: String,
)
