/*
 * Models the invoice reply: status and paymentUrl are non-null, while paymentId and invoiceId may
 * be null.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CreateInvoiceResponse(
    val status: String,
    val paymentId: String?,
    val invoiceId: String?,
    val paymentUrl: String,
)
