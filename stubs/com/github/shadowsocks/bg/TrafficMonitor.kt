/*
 * Stand-in for the shadowsocks core library (not served): the counters ServiceBinder polls.
 * The stand-in tunnel moves no packets, so they stay at zero.
 */
package com.github.shadowsocks.bg

import com.github.shadowsocks.aidl.TrafficStats

class TrafficMonitor {
    val current = TrafficStats()
    var out = TrafficStats()
    var timestampLast = 0L
    var dirty = false
}
