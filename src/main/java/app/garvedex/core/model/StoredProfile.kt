/*
 * Serializable record of a signed-in profile: login type, email and uid.
 */
package app.garvedex.core.model

import kotlinx.serialization.Serializable

/**
 * The generated serializer needs SocialType to be serializable too.
 */
@Serializable
data class StoredProfile(
    val loginType: SocialType,
    val email: String,
    val uid: String,
)
