package app.garvedex.core.data.fallback

import app.garvedex.core.model.Server

/**
 * The backend's fallback for the server list, the customer's entitlements and the remote config,
 * used when the primary source (Realtime Database, RevenueCat, Firebase Remote Config) fails.
 */
interface IFallbackRepository {
    suspend fun fetchVpnListFallback(): Result<List<Server>>

    suspend fun fetchCustomerInfoFallback(customerId: String): Result<FallbackCustomerInfo>

    suspend fun fetchRemoteConfigFallback(keys: List<String>): Result<FallbackRemoteConfig>
}
