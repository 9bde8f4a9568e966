/*
 * Turns each VPN state into its user-facing and analytics side effects: a snackbar for an
 * unreachable network or a refused connection, connect events keyed by the active server's keyId,
 * and a disconnect event keyed by the manager's disconnectedServerKey. On the first connect ever
 * it also clears a preference flag and asks the review manager for an in-app review flow.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.model.VPNState
import app.garvedex.io.R

/**
 * Side effects of VPN state changes collected in ShadowSocksManager.initInternal
 * (snackbars, first-connect bookkeeping, amplitude analytics, in-app review).
 */
internal class VpnStateAnalyticsHandler(private val manager: ShadowSocksManager) {
    fun handle(state: VPNState) {
        when (state) {
            VPNState.NetworkUnreachable -> manager.snackbarManager.show {
                textRes = R.string.vpn_connection_no_internet
            }

            VPNState.ConnectionRefused -> manager.snackbarManager.show {
                textRes = R.string.vpn_connection_timeout
            }

            VPNState.Connected -> {
                val activeServer = manager.getActiveServer()
                if (activeServer != null) {
                    val sharedPreferences = manager.prefs.sharedPreferences
                    // A missing key defaults to true, so a fresh install counts as a first
                    // connect; the flag is cleared before tracking, so the first-connect event
                    // fires once per stored preferences.
                    if (sharedPreferences.getBoolean("FirstConnect", true)) {
                        sharedPreferences.edit().putBoolean("FirstConnect", false).apply()
                        val firstParams = mapOf("server" to activeServer.keyId)
                        manager.analytics.amplitude?.track("main_connect_success_first", firstParams)
                        manager.analytics.logger.i { "main_connect_success_first $firstParams" }
                        // auto review trigger
                        manager.appReviewManager.startFlow()
                    }
                    // Tracked on every connect, the first one included; with no active server
                    // nothing is tracked, and a null amplitude still leaves the log line.
                    val params = mapOf("server" to activeServer.keyId)
                    manager.analytics.amplitude?.track("main_connect_success", params)
                    manager.analytics.logger.i { "main_connect_success $params" }
                }
            }

            VPNState.Stopped -> {
                val serverKey = manager.disconnectedServerKey
                if (serverKey != null) {
                    val params = mapOf("server" to serverKey)
                    manager.analytics.amplitude?.track("main_disconnect", params)
                    manager.analytics.logger.i { "main_disconnect $params" }
                }
            }

            else -> {}
        }
    }
}
