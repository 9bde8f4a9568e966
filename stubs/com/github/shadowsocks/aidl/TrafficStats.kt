/*
 * Stand-in for the shadowsocks core library (not served): traffic rates and totals of one proxy.
 */
package com.github.shadowsocks.aidl

data class TrafficStats(
    var txRate: Long = 0L,
    var rxRate: Long = 0L,
    var txTotal: Long = 0L,
    var rxTotal: Long = 0L,
) {
    operator fun plus(other: TrafficStats) =
        TrafficStats(txRate + other.txRate, rxRate + other.rxRate, txTotal + other.txTotal, rxTotal + other.rxTotal)
}
