package app.garvedex.network.model

import kotlinx.serialization.Serializable

/**
 * 타임스탬프 하나를 담는 경량 DTO.
 *
 * @property timestamp 타임스탬프 값.
 */
@Serializable
data class TimestampResponse(
    val timestamp: Long,
)
