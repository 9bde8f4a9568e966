package app.garvedex

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.shared.service.GmsPushService
import app.garvedex.core.utils.ILocalNtpProvider
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.io.R
import app.garvedex.ui.main.MainActivity
import app.garvedex.network.repository.TestBackend
import com.github.shadowsocks.aidl.ShadowsocksConnection
import com.github.shadowsocks.bg.VpnService
import com.google.firebase.sessions.SessionLifecycleService
import java.io.File
import java.time.Duration
import javax.net.ssl.SSLContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.AndroidKeyStoreProvider

/**
 * The host's part of a start under Robolectric, and nothing of the app's: the backend stand-in
 * on this machine (reached through the hosts file and trust store that surefire's argLine names),
 * the device's AndroidKeyStore, the services that Android would bind and start, an FCM
 * message delivered to the push service, and a look at what the screen shows.
 */
object AppHost {
    private var vpnService: VpnService? = null

    /** The device's ANDROID_ID (every device has one; Robolectric's settings start empty). */
    const val ANDROID_ID = "a1b2c3d4e5f60718"

    /** Uncaught exceptions, which on a device end the app's process ("FATAL EXCEPTION"). */
    val crashes = mutableListOf<Throwable>()

    /** Before the Application is created: the runtime's crash handler, the device id, the key store, the backend. */
    fun startHost() {
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            System.err.println("FATAL EXCEPTION: ${thread.name}")
            error.printStackTrace()
            synchronized(crashes) { crashes += error }
        }
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID)
        AndroidKeyStoreProvider.install()
        // The JDK's TLS tables are built before Robolectric puts Conscrypt first among the
        // providers (Conscrypt's EC parameters reject the JDK's binary curves).
        SSLContext.getDefault().createSSLEngine()
        // One backend stand-in per JVM: the network tests may have started it already.
        runCatching { TestBackend.server }
    }

    /** Launches MainActivity as the launcher would, with the VPN service ready to be bound. */
    fun launch(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        val bindIntent = Intent(app, VpnService::class.java).setAction(ShadowsocksConnection.ACTION_SERVICE)
        val service = Robolectric.buildService(VpnService::class.java, bindIntent).create().get()
        vpnService = service
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VpnService::class.java), service.onBind(bindIntent))
        // Firebase Sessions bound its service while the Application started: hand it the binder.
        val sessionsIntent = Intent(app, SessionLifecycleService::class.java)
        val sessions = Robolectric.buildService(SessionLifecycleService::class.java, sessionsIntent).create().get()
        shadowOf(app).boundServiceConnections.filter { it !is ShadowsocksConnection }
            .forEach { it.onServiceConnected(sessionsIntent.component, sessions.onBind(sessionsIntent)) }
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Runs the main looper and the started services until [done] or the timeout. */
    fun runUntil(timeoutMillis: Long = 30_000, done: () -> Boolean): Boolean {
        val app = RuntimeEnvironment.getApplication()
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            generateSequence { shadowOf(app).nextStartedService }.forEach { intent ->
                if (intent.component?.className == VpnService::class.java.name) vpnService?.onStartCommand(intent, 0, 1)
            }
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /** The navigation destination on top, by its resource name. */
    fun currentScreen(activity: MainActivity): String {
        val id = navHost(activity).navController.currentDestination?.id ?: return "none"
        return activity.resources.getResourceEntryName(id)
    }

    /** The view that shows the top destination: its dialog's window, else the activity's. */
    fun shownRoot(activity: MainActivity): View {
        val top = navHost(activity).childFragmentManager.fragments.lastOrNull()
        return (top as? DialogFragment)?.dialog?.window?.decorView ?: activity.window.decorView
    }

    fun texts(root: View): List<String> {
        if (root.visibility != View.VISIBLE) return emptyList()
        val own = (root as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val children = (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }
        return listOfNotNull(own) + children.orEmpty()
    }

    /** Draws [root] into a PNG (the test class runs in Robolectric's NATIVE graphics mode). */
    fun screenshot(root: View, file: File): File {
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** What Play services does on an FCM message: starts the messaging service and hands it the message's intent. */
    fun deliverPush(title: String, body: String) {
        val message = Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", title)
            putString("gcm.n.body", body)
        })
        Robolectric.buildService(GmsPushService::class.java).create().get().handleIntent(message)
    }

    /** The states the splash waits for, read from the app's own singletons. */
    fun startupStates(app: GarvedexApp): Map<String, Any> {
        val component = app.generatedComponent() as `DaggerGarvedexApp_HiltComponents_SingletonC$SingletonCImpl`
        return linkedMapOf(
            "remoteConfig" to (component.provideRemoteConfigProvider.get() as IRemoteConfigProvider).state.value,
            "serverTime" to (component.provideLocalNtpProvider.get() as ILocalNtpProvider).state.value,
            "servers" to (component.provideServerRepositoryProvider.get() as ServerRepository).state.value,
            "payment" to (component.provideRevenueCatManagerProvider.get() as IPaymentInteractor).state.value,
            "auth" to (component.provideAuthInteractorProvider.get() as AuthInteractor).state.value,
        )
    }

    /** Prints the start-up states, the screen, its texts and the screenshot's path. */
    fun report(activity: MainActivity, shot: File = File("target/screen.png")) {
        val root = shownRoot(activity)
        startupStates(activity.application as GarvedexApp).forEach { (name, state) -> println("state: $name=$state") }
        println("screen: ${currentScreen(activity)}")
        texts(root).forEach { println("text: $it") }
        println("screenshot: ${screenshot(root, shot).path}")
    }

    /** MainActivity's nav host: its controller and the fragments it shows. */
    fun navHost(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
}
