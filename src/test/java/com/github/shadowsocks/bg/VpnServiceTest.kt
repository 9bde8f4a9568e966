package com.github.shadowsocks.bg

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import app.garvedex.io.R
import com.github.shadowsocks.Core
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.database.PrivateDatabase
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.utils.StartService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lighthousegames.logging.KmLogging
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VpnServiceTest {
    @Before
    fun initLogging() {
        // logging-jvm's own classes form an init cycle unless KmLogging is loaded first.
        KmLogging.setLogLevel(org.lighthousegames.logging.LogLevel.Info)
    }

    @Test
    fun `switching a profile on through the bound service reports Connected, the close broadcast Stopped`() {
        val app = RuntimeEnvironment.getApplication()
        Core.init(app, Activity::class, null, null, null)
        Core.serviceNotificationIconDrawableResId = R.drawable.ic_notification_white
        Core.serviceNotificationColorResId = R.color.notification_icon_bg
        val service = Robolectric.buildService(VpnService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VpnService::class.java),
            service.onBind(Intent(ShadowsocksConnection.ACTION_SERVICE)),
        )
        val states = mutableListOf<BaseService.State>()
        val connection = ShadowsocksConnection()
        connection.connect(app, object : ShadowsocksConnection.Callback {
            override fun stateChanged(state: BaseService.State, profileName: String?, msg: String?) {
                states += state
            }

            override fun onServiceConnected(service: IShadowsocksService) {}
        })
        shadowOf(Looper.getMainLooper()).idle()

        val profile = Profile.findAllUrls("config: ss://YWVzLTI1Ni1nY206c2VjcmV0@10.0.2.2:8388#Frankfurt").first()
        Core.switchProfile(PrivateDatabase.profileDao.create(profile))
        StartService().getSynchronousResult(app, null)
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(BaseService.State.Connecting, BaseService.State.Connected), states)
        assertEquals("Frankfurt", connection.safeCallService({ it.profileName }, ""))

        app.sendBroadcast(Intent(VpnService.ACTION_CLOSE).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BaseService.State.Stopped, states.last())
        assertEquals(BaseService.State.Stopping, states[states.size - 2])
    }
}
