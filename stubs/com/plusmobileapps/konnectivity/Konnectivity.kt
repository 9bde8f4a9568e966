// Stand-in for konnectivity (com.plusmobileapps:konnectivity, not served here): whether the device
// is connected (a network over Wi-Fi, cellular, Ethernet or VPN), read from Android's
// ConnectivityManager and kept up to date by a default-network callback. KonnectivityInitializer
// (an androidx.startup Initializer) hands it the app context.
package com.plusmobileapps.konnectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.startup.Initializer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface Konnectivity {
    val isConnectedState: StateFlow<Boolean>
}

fun Konnectivity(): Konnectivity {
    val context = checkNotNull(KonnectivityInitializer.appContext) { "KonnectivityInitializer has not run" }
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val state = MutableStateFlow(manager.getNetworkCapabilities(manager.activeNetwork).hasInternet())
    manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            state.value = capabilities.hasInternet()
        }

        override fun onLost(network: Network) {
            state.value = false
        }
    })
    return object : Konnectivity {
        override val isConnectedState: StateFlow<Boolean> = state
    }
}

/** Connected when the network runs over Wi-Fi, cellular, Ethernet or a VPN. */
private fun NetworkCapabilities?.hasInternet() = this != null && listOf(
    NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR,
    NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_VPN,
).any(::hasTransport)

class KonnectivityInitializer : Initializer<Context> {
    override fun create(context: Context): Context = context.applicationContext.also { appContext = it }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    internal companion object {
        @Volatile
        var appContext: Context? = null
    }
}
