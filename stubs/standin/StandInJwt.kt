// Stand-in helper (no real counterpart): signs and checks the tokens that the stand-ins for
// Firebase Auth (ID tokens), Firebase App Check, Play Integrity and the Google ID token provider
// issue in place of Google's servers. Rule: a JWT "header.payload.signature" (base64url, no
// padding), header {"alg":"HS256","typ":"JWT"}, signature = HMAC-SHA256 over "header.payload"
// keyed with SECRET; claims "typ" (kind), "sub", "iat"/"exp" (epoch seconds, valid one hour).
package standin

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

object StandInJwt {
    const val SECRET = "garvedex-stand-in-token-secret"

    private val encoder = Base64.getUrlEncoder().withoutPadding()

    fun sign(kind: String, subject: String, claims: Map<String, Any?> = emptyMap()): String {
        val now = System.currentTimeMillis() / 1000
        val payload = JSONObject(claims).put("typ", kind).put("sub", subject).put("iat", now).put("exp", now + 3600)
        val head = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray()) + "." +
            encoder.encodeToString(payload.toString().toByteArray())
        return head + "." + encoder.encodeToString(mac(head))
    }

    /** The claims of a token of this kind whose signature holds and that has not expired, else null. */
    fun verify(token: String?, kind: String): JSONObject? {
        val parts = token?.split(".")?.takeIf { it.size == 3 } ?: return null
        val expected = encoder.encodeToString(mac(parts[0] + "." + parts[1]))
        if (!java.security.MessageDigest.isEqual(expected.toByteArray(), parts[2].toByteArray())) return null
        val claims = runCatching { JSONObject(String(Base64.getUrlDecoder().decode(parts[1]))) }.getOrNull() ?: return null
        val fresh = claims.optLong("exp") > System.currentTimeMillis() / 1000
        return claims.takeIf { fresh && it.optString("typ") == kind }
    }

    private fun mac(data: String): ByteArray =
        Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(SECRET.toByteArray(), "HmacSHA256"))
            doFinal(data.toByteArray())
        }
}
