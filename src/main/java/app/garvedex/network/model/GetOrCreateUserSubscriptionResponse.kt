package app.garvedex.network.model

import kotlinx.serialization.Serializable

/**
 * Представляет ответ на запрос о подписке пользователя.
 *
 * @property isInternal Флаг, указывающий, является ли подписка внутренней.
 * @property status Статус подписки в виде объекта [GetOrCreateUserSubscriptionStatusResponse].
 * @property priceText Текстовое представление цены подписки.
 */
@Serializable
data class GetOrCreateUserSubscriptionResponse(
    val isInternal: Boolean,
    val status: GetOrCreateUserSubscriptionStatusResponse,
    val priceText: String?,
)
