package app.garvedex.core.shared.flow.impl

import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.aidl.TrafficStats
import com.github.shadowsocks.bg.BaseService

/**
 * The manager's callback. Action id 0 returns it. As the connection's callback it passes on the
 * service's states; registered on the service itself it counts the timer's ticks.
 */
class ShadowSocksManagerCallback(
    val manager: ShadowSocksManager,
) : IShadowsocksServiceCallback.Stub(), ShadowsocksConnection.Callback {
    override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) =
        manager.updateVPNStateByStateName(state.name)

    /**
     * On binding, and once the timer data is loaded, the timer follows the service's state.
     */
    override fun onServiceConnected(service: IShadowsocksService) =
        manager.onAfterIsVpnConnectedChange(isConnected = service.state == BaseService.State.Connected.ordinal)

    // States reach the manager through the connection above.
    override fun stateChanged(state: Int, profileName: String?, msg: String?) {}

    override fun trafficUpdated(profileId: Long, stats: TrafficStats) {}

    override fun trafficPersisted(profileId: Long) {}

    override fun onTimerChange(value: Int) = manager.onVpnTimerSecondPassedForToday()
}
