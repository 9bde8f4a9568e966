/*
 * Wraps a SharedPreferences instance for reading, writing and removing string values by key. It
 * also reads one fixed key from a multiprocess store that is created separately.
 */
package app.garvedex.core.utils.impl

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class PreferencesStoreImpl(
    val preferences: SharedPreferences,
    val gson: Gson,
    private val context: Context
) : PreferencesStore {

    override fun restoreString(key: String): String? {
        return preferences.getString(key, null)
    }

    override fun storeString(key: String, value: String?) {
        val editor = preferences.edit()
        editor.putString(key, value)
        // apply() writes asynchronously; a null value removes the key, as SharedPreferences
        // defines for putString.
        editor.apply()
    }

    override fun removeByKey(key: String) {
        preferences.edit().remove(key).apply()
    }

    //region multiprocess
    val multiprocessPreferences: MultiprocessPreferences.MultiprocessSharedPreferences by lazy {
        // Built on first access, and only then uses the context.
        MultiprocessPreferences.getDefaultSharedPreferences(context)
    }

    override fun restoreStringMultiProcess(): String? {
        return multiprocessPreferences.getString("KEY_STORED_LIMITS_FOR_DAY", null)
    }
    //endregion
}
