/*
 * Provides one shared Json instance that ignores unknown keys, parses leniently, leaves null
 * properties out of the output and pretty-prints only in debug builds.
 */
package app.garvedex.network.util

import app.garvedex.io.BuildConfig
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json

@OptIn(ExperimentalSerializationApi::class)
val sharedJson: Json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = true
    explicitNulls = false
    allowStructuredMapKeys = true
    prettyPrint = BuildConfig.DEBUG
}
