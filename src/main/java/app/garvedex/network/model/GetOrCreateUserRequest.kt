/*
 * Holds an email and Firebase UID as a kotlinx-serializable request body.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetOrCreateUserRequest(
    val email: String,
    val firebaseUID: String,
)
