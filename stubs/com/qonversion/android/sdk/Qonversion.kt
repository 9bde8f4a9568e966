// Stand-in for the Qonversion SDK (io.qonversion.android.sdk:sdk, not served at the versions the
// code was built with): initialised once with its config; user properties are kept for the
// session, where the real SDK would send them to Qonversion's servers.
package com.qonversion.android.sdk

import android.content.Context
import com.qonversion.android.sdk.dto.QEnvironment
import com.qonversion.android.sdk.dto.QLaunchMode
import com.qonversion.android.sdk.dto.properties.QUserPropertyKey

class QonversionConfig private constructor(val projectKey: String, val launchMode: QLaunchMode, val environment: QEnvironment) {
    class Builder(context: Context, private val projectKey: String, private val launchMode: QLaunchMode) {
        private var environment = QEnvironment.Production

        fun setEnvironment(environment: QEnvironment) = apply { this.environment = environment }
        fun build() = QonversionConfig(projectKey, launchMode, environment)
    }
}

class Qonversion private constructor(private val config: QonversionConfig) {
    private val userProperties = mutableMapOf<QUserPropertyKey, String>()

    fun setUserProperty(key: QUserPropertyKey, value: String) {
        userProperties[key] = value
    }

    companion object {
        private var instance: Qonversion? = null

        @JvmStatic
        val sharedInstance: Qonversion
            get() = checkNotNull(instance) { "Qonversion has not been initialized. You should call the initialize method before accessing the shared instance of Qonversion." }

        @JvmStatic
        fun initialize(config: QonversionConfig): Qonversion = Qonversion(config).also { instance = it }
    }
}
