package app.garvedex.network.model

import app.garvedex.core.model.Server
import kotlinx.serialization.Serializable

/**
 * One server entry of the fallback server list. [toServer] projects it onto the catalogue
 * [Server] type, attaching the given key id.
 */
@Serializable
data class FallbackServerResponse(
    val ID: Int = 0,
    val Address: String,
    val Name_Ru: String,
    val Name_En: String,
    val Premium: Boolean = false,
    val Location_Ru: String,
    val Location_En: String,
) {
    /**
     * Arguments are positional, so their order must match Server's constructor; a missing ID
     * becomes 0 and a missing Premium false.
     */
    fun toServer(keyId: String): Server = Server(
        Name_Ru,
        Name_En,
        Location_Ru,
        Location_En,
        keyId,
        ID,
        Address,
        Premium,
    )
}
