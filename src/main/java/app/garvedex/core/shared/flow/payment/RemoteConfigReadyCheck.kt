/*
 * A suspend predicate that is true only when the remote config provider state is READY.
 */
package app.garvedex.core.shared.flow.payment

import app.garvedex.core.shared.flow.IRemoteConfigProvider

class RemoteConfigReadyCheck : suspend (IRemoteConfigProvider.State) -> Boolean {
    override suspend fun invoke(state: IRemoteConfigProvider.State): Boolean = state == IRemoteConfigProvider.State.READY
}
