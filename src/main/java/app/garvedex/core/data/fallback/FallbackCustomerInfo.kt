/*
 * Carries whether premium is active and an optional expiration time in epoch milliseconds.
 */
package app.garvedex.core.data.fallback

public data class FallbackCustomerInfo(
    val hasPremium: Boolean,
    val expirationDateMillis: Long?
)
