package app.garvedex.network.model

import kotlinx.serialization.Serializable

/**
 * Представляет статус подписки пользователя, полученный в ответе сервера.
 *
 * @property code Код статуса подписки.
 * @property text Текстовое описание статуса подписки.
 */
@Serializable
data class GetOrCreateUserSubscriptionStatusResponse(
    val code: String,
    val text: String,
)
