/*
 * Stand-in for the shadowsocks core library (not served): the app side of the VPN service
 * binding. It registers its own service callback and hands state changes to [Callback] on the
 * main thread.
 */
package com.github.shadowsocks.aidl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import com.github.shadowsocks.bg.BaseService
import com.github.shadowsocks.bg.VpnService
import timber.log.Timber

/**
 * Unlike the shadowsocks core's connection, this stub never calls startListeningForBandwidth after
 * binding and sets no death watch on the binder, so a dead service process is noticed only through
 * the system's onServiceDisconnected; apart from that it registers its callback on connect and
 * posts each state change to the main thread, as the core does.
 */
class ShadowsocksConnection : ServiceConnection {
    companion object {
        const val ACTION_SERVICE = "com.github.shadowsocks.SERVICE"
    }

    interface Callback {
        fun stateChanged(state: BaseService.State, profileName: String?, msg: String?)
        fun trafficUpdated(profileId: Long, stats: TrafficStats) {}
        fun trafficPersisted(profileId: Long) {}
        fun onServiceConnected(service: IShadowsocksService)
        fun onServiceDisconnected() {}
    }

    private val handler = Handler(Looper.getMainLooper())
    private var connectionActive = false
    private var callback: Callback? = null
    private val serviceCallback = object : IShadowsocksServiceCallback.Stub() {
        override fun stateChanged(state: Int, profileName: String?, msg: String?) {
            handler.post { callback?.stateChanged(BaseService.State.entries[state], profileName, msg) }
        }

        override fun trafficUpdated(profileId: Long, stats: TrafficStats) {
            handler.post { callback?.trafficUpdated(profileId, stats) }
        }

        override fun trafficPersisted(profileId: Long) {
            handler.post { callback?.trafficPersisted(profileId) }
        }

        override fun onTimerChange(value: Int) {}
    }

    var service: IShadowsocksService? = null

    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
        val service = IShadowsocksService.Stub.asInterface(binder)!!
        this.service = service
        safeCallService { it.registerCallback(serviceCallback) }
        callback?.onServiceConnected(service)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        safeCallService { it.unregisterCallback(serviceCallback) }
        callback?.onServiceDisconnected()
        service = null
    }

    fun connect(context: Context, callback: Callback) {
        if (connectionActive) return
        connectionActive = true
        this.callback = callback
        context.bindService(Intent(context, VpnService::class.java).setAction(ACTION_SERVICE), this, Context.BIND_AUTO_CREATE)
    }

    fun disconnect(context: Context) {
        if (connectionActive) context.unbindService(this)
        onServiceDisconnected(null)
        connectionActive = false
        callback = null
    }

    /** Runs [block] on the bound service; null when unbound or when the call fails. */
    fun <T> safeCallService(block: (IShadowsocksService) -> T): T? = try {
        service?.let(block)
    } catch (e: RemoteException) {
        Timber.w(e)
        null
    }

    /** Runs [block] on the bound service; [default] when unbound or when the call fails. */
    fun <T> safeCallService(block: (IShadowsocksService) -> T, default: T): T =
        safeCallService(block) ?: default
}
