/*
 * Stand-in for the shadowsocks core library (not served): the profile store (shared preferences).
 */
package com.github.shadowsocks.database

import android.content.Context
import com.github.shadowsocks.Core

object PrivateDatabase {
    val profileDao by lazy {
        Profile.Dao(Core.app.getSharedPreferences("shadowsocks_profiles", Context.MODE_PRIVATE))
    }
}
