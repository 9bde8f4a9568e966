package com.github.shadowsocks.bg

import android.os.RemoteCallbackList
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback

/**
 * Registered service callbacks; a callback that dies stops listening for bandwidth.
 */
internal class ServiceBinderCallbacks(private val binder: ServiceBinder) : RemoteCallbackList<IShadowsocksServiceCallback>() {
    /**
     * When a client process dies, its binder is also removed from the bandwidth listeners.
     */
    override fun onCallbackDied(callback: IShadowsocksServiceCallback?, cookie: Any?) {
        super.onCallbackDied(callback, cookie)
        if (callback != null) binder.stopListeningForBandwidth(callback)
    }
}
