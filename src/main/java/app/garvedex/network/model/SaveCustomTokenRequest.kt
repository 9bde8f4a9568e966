package app.garvedex.network.model

import kotlinx.serialization.Serializable

/**
 * Firebase 사용자 UID와 인증 공급자 식별자를 전달하는 요청 바디 DTO.
 *
 * @property firebaseUID Firebase 사용자의 UID.
 * @property authProvider 인증 공급자 식별자.
 */
@Serializable
data class SaveCustomTokenRequest(
    val firebaseUID: String,
    val authProvider: String
)
