/*
 * Serializable holder of profile items keyed by Int, decoding to an empty map when the field is
 * absent.
 */
package app.garvedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class StoredVpnProfiles(
    val items: Map<Int, StoredVpnProfileItem> = emptyMap()
)
