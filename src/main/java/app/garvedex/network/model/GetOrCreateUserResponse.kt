/*
 * Decoded user reply with a required id, while roles and subscriptions may be null.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetOrCreateUserResponse(
    val roles: List<String>?,
    val id: String,
    val subscriptions: List<GetOrCreateUserSubscriptionResponse>?,
)
