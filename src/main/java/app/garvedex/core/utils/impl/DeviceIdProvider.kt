package app.garvedex.core.utils.impl

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The device id that keys the timer record, the same ANDROID_ID the VPN service process reads.
 */
class DeviceIdProvider(private val context: Context) {
    @SuppressLint("HardwareIds")
    fun getHwid(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    fun getDeviceId(): String = getHwid()
}
