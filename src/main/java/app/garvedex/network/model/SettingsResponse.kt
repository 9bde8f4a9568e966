package app.garvedex.network.model

import kotlinx.serialization.Serializable

/**
 * 단건 설정 레코드 DTO.
 *
 * 설정은 **키-값** 형태이며 값도 문자열로 담겨 있습니다.
 *
 * @property key 설정 키
 * @property value 설정 값 (문자열)
 */
@Serializable
data class SettingsResponse(
    val key: String,
    val value: String,
)
