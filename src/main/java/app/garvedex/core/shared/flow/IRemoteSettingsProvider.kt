package app.garvedex.core.shared.flow

import app.garvedex.core.model.PaymentMethod

interface IRemoteSettingsProvider {

    /**
     * paymentMethod is non-null, so every Settings names exactly one method.
     */
    data class Settings(
        val paymentMethod: PaymentMethod
    )
}
