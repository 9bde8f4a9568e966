/*
 * Holds entitlement items; when the items field is absent, decoding falls back to an empty list.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class FallbackRcList(
    val items: List<FallbackActiveEntitlement> = emptyList(),
)
