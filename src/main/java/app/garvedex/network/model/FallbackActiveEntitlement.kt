/*
 * Maps snake_case JSON keys to a required entitlement id and an optional expiry, null when absent.
 */
package app.garvedex.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FallbackActiveEntitlement(
    @SerialName("entitlement_id")
    val entitlementId: String,
    @SerialName("expires_at")
    val expiresAt: Long? = null,
)
