/*
 * Serializable record pairing an int id and host with config text and a profileId.
 */
package app.garvedex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class StoredVpnProfileItem(
    val id: Int,
    val host: String,
    val config: String,
    val profileId: Long
)
