/*
 * Stand-in for the shadowsocks core library (not served): a server profile, read from and
 * written as an ss:// URL (SIP002, or the legacy all-base64 form when reading).
 */
package com.github.shadowsocks.database

import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import java.net.URI

class Profile(
    var id: Long = 0L,
    var name: String? = "",
    var host: String = "",
    var remotePort: Int = 8388,
    var password: String = "",
    var method: String = "aes-256-cfb",
    var plugin: String? = null,
    var userOrder: Long = 0L,
) {
    companion object {
        private val urlPattern = """(?i)ss://[-a-zA-Z0-9+&@#/%?=.~*'()|!:,;_\[\]]*[-a-zA-Z0-9+&@#/%=.~*'()|\[\]]""".toRegex()
        private val userInfoPattern = "^(.+?):(.*)$".toRegex()
        private val legacyPattern = "^(.+?):(.*)@(.+?):(\\d+?)$".toRegex()
        private const val BASE64_FLAGS = Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE

        /** Every ss:// URL found in [data] that parses, in order. */
        fun findAllUrls(data: CharSequence?): Sequence<Profile> =
            urlPattern.findAll(data ?: "").mapNotNull { parse(it.value) }

        private fun parse(url: String): Profile? = try {
            val uri = Uri.parse(url)
            val userInfo = uri.encodedUserInfo
            if (userInfo == null) {
                legacyPattern.matchEntire(String(Base64.decode(uri.host, BASE64_FLAGS)))?.let {
                    Profile(
                        name = uri.fragment, host = it.groupValues[3], remotePort = it.groupValues[4].toInt(),
                        password = it.groupValues[2], method = it.groupValues[1].lowercase(),
                        plugin = uri.getQueryParameter("plugin"),
                    )
                }
            } else {
                val credentials = if (':' in Uri.decode(userInfo)) Uri.decode(userInfo)
                else String(Base64.decode(userInfo, BASE64_FLAGS))
                userInfoPattern.matchEntire(credentials)?.let {
                    val javaUri = URI(url)
                    Profile(
                        name = uri.fragment ?: "", host = javaUri.host.removePrefix("[").removeSuffix("]"),
                        remotePort = javaUri.port, password = it.groupValues[2], method = it.groupValues[1],
                        plugin = uri.getQueryParameter("plugin"),
                    )
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /** The SIP002 form of this profile. */
    fun toUri(): Uri {
        val credentials = Base64.encodeToString("$method:$password".toByteArray(), BASE64_FLAGS)
        val hostPart = if (':' in host) "[$host]" else host
        val query = plugin?.let { "/?plugin=" + Uri.encode(it) } ?: ""
        return Uri.parse("ss://$credentials@$hostPart:$remotePort$query#" + Uri.encode(name ?: ""))
    }

    override fun toString() = toUri().toString()

    /** Profiles kept in the app's shared preferences as URLs, keyed by id. */
    class Dao(private val prefs: SharedPreferences) {
        operator fun get(id: Long): Profile? = prefs.getString("profile_$id", null)?.let { url ->
            parse(url)?.also {
                it.id = id
                it.userOrder = prefs.getLong("order_$id", 0L)
            }
        }

        fun nextOrder(): Long? = prefs.getLong("next_order", 0L).takeIf { prefs.contains("next_order") }

        fun create(value: Profile): Long {
            val id = prefs.getLong("next_id", 1L)
            value.id = id
            prefs.edit()
                .putString("profile_$id", value.toString())
                .putLong("order_$id", value.userOrder)
                .putLong("next_order", maxOf(prefs.getLong("next_order", 0L), value.userOrder + 1))
                .putLong("next_id", id + 1)
                .commit()
            return id
        }
    }
}
