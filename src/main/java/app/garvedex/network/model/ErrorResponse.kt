/*
 * Holds error details in four fields, each of which may be null.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val detail: String?,
    val message: String?,
    val error: String?,
    val statusCode: Int?,
)
