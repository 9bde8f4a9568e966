package app.garvedex.ui.locations

import app.garvedex.core.data.server.IVpnManager
import app.garvedex.core.model.Server
import app.garvedex.core.model.VPNState
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.ShadowSocksManager
import app.garvedex.core.ui.base.BaseViewModel
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.core.utils.openPaywallFromServer
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class LocationsViewModel(
    val navigationHolder: NavigationHolderImpl,
    val vpnManager: IVpnManager,
    val analytics: AmplitudeAnalyticsImpl,
    val prefs: AppPreferencesStore
) : BaseViewModel() {

    /**
     * Construction fails with ClassCastException unless vpnManager is a ShadowSocksManager.
     */
    val vpnState = (vpnManager as ShadowSocksManager).vpnState

    /**
     * A premium row without a subscription opens the paywall; any other row becomes the active
     * server, is stored for the next start and is switched to at once if the VPN is connected.
     */
    fun onServerClick(server: Server) {
        if (server.isPremium && !prefs.sharedPreferences.getBoolean("PremiumUnlocked", false)) {
            navigationHolder.safeCall(openPaywallFromServer)
            return
        }
        prefs.put("ActiveServer", server.keyId)
        (vpnManager as ShadowSocksManager).postActiveServer(server)
        viewModelIoScope.launch { reconnectIfConnected(server) }
    }

    suspend fun reconnectIfConnected(server: Server) {
        // This suspends until the first state arrives. An empty flow gives null, so no reconnect
        // happens.
        val currentState = vpnState.firstOrNull()
        if (currentState == VPNState.Connected) {
            val manager = vpnManager as ShadowSocksManager
            manager.reconnectFromMenu = true
            manager.reconnect(server)
        }
    }
}
