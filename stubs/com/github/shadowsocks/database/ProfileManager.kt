/*
 * Stand-in for the shadowsocks core library (not served): profile lookup for the VPN service.
 */
package com.github.shadowsocks.database

object ProfileManager {
    fun getProfile(id: Long): Profile? = PrivateDatabase.profileDao[id]
}
