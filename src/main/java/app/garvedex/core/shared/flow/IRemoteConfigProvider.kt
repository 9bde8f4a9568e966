package app.garvedex.core.shared.flow

import app.garvedex.core.model.LavaPrices

interface IRemoteConfigProvider {

    /**
     * lavaPrices is nullable, so callers must handle config where it is absent.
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
