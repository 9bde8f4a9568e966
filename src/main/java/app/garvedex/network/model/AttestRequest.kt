/*
 * Bundles an integrity token, device id and package name into one value that kotlinx.serialization
 * can encode.
 */
package app.garvedex.network.model

import kotlinx.serialization.Serializable

@Serializable
data class AttestRequest(
    val integrityToken: String,
    val deviceId: String,
    val packageName: String,
)
