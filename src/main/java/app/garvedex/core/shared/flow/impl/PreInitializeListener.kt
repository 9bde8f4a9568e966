/*
 * Restarts initialization on each connected emission while the provider is not READY.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.utils.ILocalNtpProvider

internal class PreInitializeListener(
    private val provider: LocalNtpProviderImpl,
) {

    operator fun invoke(isConnected: Boolean) {
        if (isConnected) {
            provider.logger.i { "[onNetworkConnected] currentState = ${provider.state.value}" }
            if (provider.state.value != ILocalNtpProvider.State.READY) {
                // Resetting the counter gives each reconnect a fresh set of retries, even after an
                // earlier fallback.
                provider.initRetryCount = 0
                provider.initialize()
            }
        }
    }

}
