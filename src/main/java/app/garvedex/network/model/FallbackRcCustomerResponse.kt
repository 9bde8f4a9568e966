package app.garvedex.network.model

import app.garvedex.core.data.fallback.FallbackCustomerInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FallbackRcCustomerResponse(
    @SerialName("active_entitlements") val activeEntitlements: FallbackRcList,
) {
    // Active when at least one entitlement is present; expiry comes from the first one
    fun toFallbackCustomerInfo(): FallbackCustomerInfo {
        // An empty list gives a null expiry; list order, not the latest date, decides which expiry
        // is reported.
        val first = activeEntitlements.items.firstOrNull()
        return FallbackCustomerInfo(
            activeEntitlements.items.isNotEmpty(),
            first?.expiresAt,
        )
    }
}
