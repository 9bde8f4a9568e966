/*
 * Wraps a string-keyed map of JSON values, with helpers that turn entries into strings and match
 * boolean-like text.
 */
package app.garvedex.core.data.fallback

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

public data class FallbackRemoteConfig(
    val values: Map<String, JsonElement>
) {
    companion object {
        val TRUE_REGEX: Regex = Regex("^(1|true|t|yes|y|on)$", RegexOption.IGNORE_CASE)
        /**
         * The empty last alternative means an empty string also matches as false.
         */
        val FALSE_REGEX: Regex = Regex("^(0|false|f|no|n|off|)$", RegexOption.IGNORE_CASE)

        // String primitives yield their raw content, everything else its JSON text.
        fun JsonElement?.asFirebaseLikeStringOrNull(): String? = when {
            this == null || this == JsonNull -> null
            // For example, the number 5 gives "5", while the JSON string "5" gives 5 without the
            // surrounding quotes.
            this is JsonPrimitive -> if (isString) content else toString()
            else -> toString()
        }
    }
}
