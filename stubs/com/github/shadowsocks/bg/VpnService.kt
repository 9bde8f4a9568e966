/*
 * Stand-in for the shadowsocks core library's VPN service (runs in process ":bg"). The machines
 * have no tunnel device, so no interface is set up and no packets move: starting it with the
 * selected profile goes Connecting -> Connected, the close broadcast goes Stopping -> Stopped,
 * each reported through its binder (ServiceBinder) to the registered callbacks. The binder's daily
 * timer counts only while connected: stopping stops it.
 */
package com.github.shadowsocks.bg

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.github.shadowsocks.Core

/**
 * Unlike the shadowsocks core's VPN service, which checks VpnService.prepare and starts its proxy
 * and tunnel in a coroutine before it reports Connected, this stub neither checks the VPN
 * permission nor waits: one onStartCommand call reports Connecting and then Connected, and its
 * notification holds only the profile name and an action that opens the app.
 */
class VpnService : android.net.VpnService() {
    companion object {
        const val ACTION_CLOSE = "com.github.shadowsocks.CLOSE"
        private const val CHANNEL_ID = "service-vpn"
        private const val NOTIFICATION_ID = 1
    }

    private val data = BaseService.Data()
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = stopRunner()
    }

    override fun onCreate() {
        super.onCreate()
        ContextCompat.registerReceiver(this, closeReceiver, IntentFilter(ACTION_CLOSE), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == SERVICE_INTERFACE) super.onBind(intent) else data.binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val profile = Core.currentProfile
        if (profile == null) {
            stopRunner("No profile selected")
            return START_NOT_STICKY
        }
        data.changeState(BaseService.State.Connecting)
        try {
            startForeground(NOTIFICATION_ID, buildNotification(profile.name))
        } catch (e: Exception) {
            Core.onVpnServiceFailure?.invoke(e)
            stopRunner(e.message)
            return START_NOT_STICKY
        }
        data.proxy = BaseService.ProxyInstance(profile)
        data.changeState(BaseService.State.Connected)
        return START_NOT_STICKY
    }

    private fun buildNotification(profileName: String?): android.app.Notification {
        getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, applicationInfo.loadLabel(packageManager), NotificationManager.IMPORTANCE_MIN)
        )
        val openApp = PendingIntent.getActivity(
            this, 0, Intent(this, Core.configureClass.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
            PendingIntent.FLAG_IMMUTABLE,
        )
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(Core.serviceNotificationIconDrawableResId)
            .setColor(ContextCompat.getColor(this, Core.serviceNotificationColorResId))
            .setContentTitle(profileName)
            .setContentIntent(openApp)
            .setOngoing(true)
            .build()
    }

    private fun stopRunner(msg: String? = null) {
        if (data.state == BaseService.State.Connected || data.state == BaseService.State.Connecting) {
            data.changeState(BaseService.State.Stopping)
        }
        stopForeground(STOP_FOREGROUND_REMOVE)
        data.binder.stopTimer()
        data.proxy = null
        data.changeState(BaseService.State.Stopped, msg)
        stopSelf()
    }

    override fun onRevoke() = stopRunner()

    override fun onDestroy() {
        unregisterReceiver(closeReceiver)
        data.binder.close()
        super.onDestroy()
    }
}
