package app.garvedex.core.utils

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Stores the value under the setter of its type (applied asynchronously); null removes the key.
 */
fun SharedPreferences.put(key: String, value: Any?) = edit {
    when (value) {
        null -> remove(key)
        is String -> putString(key, value)
        is Boolean -> putBoolean(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        else -> throw IllegalArgumentException("Unsupported preference type for $key: ${value::class}")
    }
}
