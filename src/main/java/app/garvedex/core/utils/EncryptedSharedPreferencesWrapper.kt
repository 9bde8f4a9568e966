/*
 * Opens an encrypted SharedPreferences file. Keys are encrypted with AES256-SIV, which is
 * deterministic, so lookups by key work. Values are encrypted with AES256-GCM. Both use a master
 * key kept in the Android keystore.
 */
package app.garvedex.core.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import java.security.GeneralSecurityException

class EncryptedSharedPreferencesWrapper(
    val context: Context,
    val tracker: ErrorTrackerImpl,
) {
    val logger = getLogger()

    /**
     * Opens the encrypted "app_data" preferences under the default master key
     * (_androidx_security_master_key_).
     */
    @Throws(GeneralSecurityException::class)
    fun buildPreferences(): SharedPreferences {
        val masterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // Can throw GeneralSecurityException or IOException when the keystore or keyset can't be
        // read, so callers must handle both.
        return EncryptedSharedPreferences.create(
            context,
            "app_data",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }
}
