/*
 * Declares suspend fallbacks for servers, customer info and remote config. Each returns a Result,
 * so callers handle success and failure without catching exceptions.
 */
package app.garvedex.core.data.fallback

import app.garvedex.core.model.Server

interface IFallbackRepository {
    suspend fun fetchVpnListFallback(): Result<List<Server>>
    suspend fun fetchCustomerInfoFallback(customerId: String): Result<FallbackCustomerInfo>
    suspend fun fetchRemoteConfigFallback(keys: List<String>): Result<FallbackRemoteConfig>
}
