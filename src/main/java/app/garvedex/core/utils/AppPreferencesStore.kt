/*
 * Wraps SharedPreferences to read the stored user id, which is null when absent, and a
 * subscription id that falls back to a fixed default when unset.
 */
package app.garvedex.core.utils

import android.content.SharedPreferences

class AppPreferencesStore(val sharedPreferences: SharedPreferences) {
    val deviceUserId: String? get() = sharedPreferences.getString("user_id", null)

    val subscriptionId: String get() = sharedPreferences.getString(
        "EnabledSubscription",
        "month.app.garvedex.io"
    ) ?: "month.app.garvedex.io"

    fun put(key: String, value: Any?) = sharedPreferences.put(key, value)
}
