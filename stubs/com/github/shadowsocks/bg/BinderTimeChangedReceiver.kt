/*
 * Stand-in for the shadowsocks core library (not served): holds the VPN service's current binder.
 */
package com.github.shadowsocks.bg

import java.lang.ref.WeakReference

object BinderTimeChangedReceiver {
    var binder: WeakReference<ServiceBinder>? = null
}
