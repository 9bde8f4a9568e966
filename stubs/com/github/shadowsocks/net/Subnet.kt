/*
 * Stand-in for the shadowsocks core library (not served): an address with its prefix length.
 */
package com.github.shadowsocks.net

import java.net.InetAddress

class Subnet(val address: InetAddress, val prefixSize: Int)
