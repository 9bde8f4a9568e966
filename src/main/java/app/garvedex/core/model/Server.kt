/*
 * Server record with Russian and English text; id defaults to 0 and isPremium to false.
 */
package app.garvedex.core.model

data class Server(
    val nameRu: String,
    val nameEn: String,
    val locationRu: String,
    val locationEn: String,
    val keyId: String,
    val id: Int = 0,
    val host: String,
    val isPremium: Boolean = false
)
