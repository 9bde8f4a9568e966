/*
 * Stand-in for the shadowsocks core library (not served): the VPN service's states and the data
 * it shares with its binder (ServiceBinder).
 */
package com.github.shadowsocks.bg

import com.github.shadowsocks.database.Profile

object BaseService {
    enum class State { Idle, Connecting, Connected, Stopping, Stopped }

    class ProxyInstance(val profile: Profile) {
        var trafficMonitor: TrafficMonitor? = TrafficMonitor()
    }

    class Data {
        var state = State.Stopped
        var proxy: ProxyInstance? = null
        var udpFallback: ProxyInstance? = null
        val binder = ServiceBinder(this)

        fun changeState(s: State, msg: String? = null) {
            if (state == s && msg == null) return
            binder.stateChanged(s, msg)
            state = s
        }
    }
}
