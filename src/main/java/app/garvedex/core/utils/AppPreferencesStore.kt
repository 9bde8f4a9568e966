package app.garvedex.core.utils

import android.content.SharedPreferences

class AppPreferencesStore(private val sharedPreferences: SharedPreferences) {
    fun getDeviceUserId(): String? = sharedPreferences.getString("user_id", null)

    /**
     * When the key is unset this returns the monthly id; the elvis keeps the result non-null.
     */
    fun getSubscriptionId(): String = sharedPreferences.getString(
        "EnabledSubscription",
        "month.app.garvedex.io"
    ) ?: "month.app.garvedex.io"
}
