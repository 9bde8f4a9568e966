/*
 * Stand-in for Xiaomi's GetApps install-referrer client (com.miui.referrer), which AppsFlyerLib's
 * start uses when it is present and fails on (NoClassDefFoundError) when it is not. The GetApps
 * store service can't be had here: a connection always answers that the service is unavailable.
 */
package com.miui.referrer.api

import android.content.Context

interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)

    fun onGetAppsServiceDisconnected()
}

class GetAppsReferrerDetails(
    val installReferrer: String?,
    val installVersion: String?,
    val installBeginTimestampSeconds: Long,
    val installBeginTimestampServerSeconds: Long,
    val referrerClickTimestampSeconds: Long,
    val referrerClickTimestampServerSeconds: Long,
)

class GetAppsReferrerClient private constructor() {
    val isReady: Boolean get() = false

    fun startConnection(listener: GetAppsReferrerStateListener) {
        listener.onGetAppsReferrerSetupFinished(SERVICE_UNAVAILABLE)
    }

    fun getInstallReferrer(): GetAppsReferrerDetails = throw IllegalStateException("Not connected")

    fun endConnection() = Unit

    class Builder(private val context: Context) {
        fun build(): GetAppsReferrerClient = GetAppsReferrerClient()
    }

    companion object {
        const val SERVICE_UNAVAILABLE = 1

        fun newBuilder(context: Context): Builder = Builder(context)
    }
}
