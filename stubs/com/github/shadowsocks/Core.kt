/*
 * Stand-in for the shadowsocks core library (not served): app-wide settings of the VPN core,
 * the selected profile and the start of the VPN service.
 */
package com.github.shadowsocks

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.impl.DeviceIdProvider
import app.garvedex.network.repository.NetworkRepository
import com.github.shadowsocks.bg.VpnService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import kotlin.reflect.KClass

/**
 * Keeps the selected profile id in plain shared preferences, while the shadowsocks core keeps its
 * settings, the profile id among them, in a database-backed preference store.
 */
object Core {
    lateinit var app: Application
    lateinit var configureClass: KClass<*>
    var networkRepository: NetworkRepository? = null
    var deviceIdProvider: DeviceIdProvider? = null
    var tracker: ErrorTrackerImpl? = null

    var vpnTimerFreeSecondsPerDay = 3600
    var onVpnServiceFailure: ((Exception) -> Unit)? = null
    var serviceNotificationIconDrawableResId = 0
    var serviceNotificationColorResId = 0

    private val prefs get() = app.getSharedPreferences("shadowsocks_core", Context.MODE_PRIVATE)

    val currentProfile: Profile? get() = ProfileManager.getProfile(prefs.getLong("profileId", 0L))

    fun init(
        app: Application,
        configureClass: KClass<*>,
        networkRepository: NetworkRepository?,
        deviceIdProvider: DeviceIdProvider?,
        tracker: ErrorTrackerImpl?,
    ) {
        this.app = app
        this.configureClass = configureClass
        this.networkRepository = networkRepository
        this.deviceIdProvider = deviceIdProvider
        this.tracker = tracker
    }

    fun switchProfile(id: Long) {
        prefs.edit().putLong("profileId", id).commit()
    }

    fun startService() = ContextCompat.startForegroundService(app, Intent(app, VpnService::class.java))
}
