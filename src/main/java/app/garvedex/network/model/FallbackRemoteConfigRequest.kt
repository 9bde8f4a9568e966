/*
 * Serializable request holding a list of keys; keys has no default, so decoding requires it.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FallbackRemoteConfigRequest(
    val keys: List<String>,
)
