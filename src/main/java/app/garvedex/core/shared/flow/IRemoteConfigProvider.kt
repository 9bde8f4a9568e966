/*
 * Declares a remote-config source that exposes a loading state and optional service tokens as
 * StateFlows, plus two setup calls. observeBool derives each flag from the current tokens, so
 * every new tokens value re-emits the flag.
 */
package app.garvedex.core.shared.flow

import app.garvedex.core.model.LavaPrices
import app.garvedex.core.shared.flow.impl.RemoteConfigFlag
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

interface IRemoteConfigProvider {
    val state: StateFlow<State>
    val tokens: StateFlow<Tokens?>

    fun preInitialize()
    fun initialize()

    /**
     * A flag reads false until tokens arrive.
     */
    fun observeBool(flag: RemoteConfigFlag): Flow<Boolean> = tokens.map { tokens ->
        when (flag) {
            // The flag is also false when the tokens are present but the timer is disabled.
            RemoteConfigFlag.EnableVpnTimerKey -> tokens?.isVpnTimerEnabled == true
        }
    }

    enum class State { INITIAL, LOADING, READY, ERROR }

    /**
     * These hold keys, URL prefixes, prices and VPN timer settings; only lavaPrices may be null.
     */
    data class Tokens(
        val revenueCatToken: String,
        val amplitudeKey: String,
        val amplitudeTvKey: String,
        val appsflyerKey: String,
        val qonversionKey: String,
        val authAppleUrlPrefix: String,
        val tvLinkUrlPrefix: String,
        val lavaPrices: LavaPrices?,
        val isVpnTimerEnabled: Boolean,
        val vpnTimerMinutes: Int,
    )
}
