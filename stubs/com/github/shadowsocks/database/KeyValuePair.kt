/*
 * Stand-in for the shadowsocks core library (not served): one row of its key-value settings table.
 */
package com.github.shadowsocks.database

class KeyValuePair {
    var key: String = ""
    var valueType: Int = 0
    var value: ByteArray = ByteArray(0)
}
