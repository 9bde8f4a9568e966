/*
 * Declares a remote settings source that exposes nullable Settings as a StateFlow, with two setup
 * calls.
 */
package app.garvedex.core.shared.flow

import app.garvedex.core.model.PaymentMethod
import kotlinx.coroutines.flow.StateFlow

interface IRemoteSettingsProvider {
    val settings: StateFlow<Settings?>

    fun preInitialize()
    fun initialize()

    enum class State { INITIAL, LOADING, READY, ERROR }

    data class Settings(
        val paymentMethod: PaymentMethod
    )
}
