/*
 * Drives notification permission, Amplitude analytics and Crashlytics non-fatals through the app's
 * classes, built by hand on a plain Application and an AppCompatActivity. The activity is reached
 * through an ActivityHolder, and the interactor's two result launchers are registered between
 * create and start. The permission test runs the interactor's suspend calls undispatched on the
 * main thread and then answers the system through Robolectric shadows, idling the main looper so
 * that the suspended calls resume. The other two tests poll for up to ten seconds: one for events
 * captured by a plugin added to the client, the other for the event file Crashlytics writes.
 */
package app.garvedex.core.shared.flow.impl

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.garvedex.core.model.PlatformType
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.io.R
import app.garvedex.ui.main.MainActivity
import com.amplitude.core.Amplitude
import com.amplitude.core.events.BaseEvent
import com.amplitude.core.platform.Plugin
import com.google.firebase.FirebaseApp
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Notification permission, analytics and error tracking, each through the app's own
 * classes. A pushed message is shown through the push service in
 * GmsPushServiceTest.
 */
// Each test builds its parts by hand on a plain Application.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class PushAnalyticsTest {
    /**
     * The plain Application given by the Config annotation, shared by every part built here.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The controller is kept so the lifecycle can be advanced step by step in init.
     */
    private val activityController = Robolectric.buildActivity(AppCompatActivity::class.java)
    private val activity = activityController.get().apply { setTheme(R.style.Theme_Garvedex) }
    /**
     * The holder keeps only a WeakReference; the interactor and its alert manager find the
     * activity through it, so the activity field must stay referenced for as long as the test
     * runs.
     */
    private val activityHolder = ActivityHolder().also { it.reference = WeakReference(activity) }
    private val interactor = NotificationInteractorImpl(activityHolder, context, MainActivity::class, AlertManagerImpl(activityHolder))

    /**
     * Launchers must be registered before the activity reaches STARTED, which is why they are set
     * up after create() and before start().
     */
    init {
        activityController.create()
        // As MainActivity.onCreate registers them
        interactor.launcherForNotificationChannel =
            activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { interactor.onNotificationChannelResult() }
        interactor.launcherForNotificationPermission =
            activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { interactor.onNotificationPermissionResult(it) }
        // visible() attaches the window, so the alert dialog shown later can be found and its
        // buttons clicked.
        activityController.start().resume().visible()
    }

    @Test
    fun permissionStepsReportWhatTheDeviceGrants() = runBlocking {
        // The shadow of the application decides what the permission checks report.
        val app = shadowOf(context)
        app.denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(context.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(context.packageName, true)
        val permissionManager = AppPermissionManager(context, interactor, activityHolder)
        // checkPermissions reads the current grants into the two state flows checked next.
        permissionManager.checkPermissions()
        assertTrue(permissionManager.isBatteryOptimizationsDisabled.value)
        assertFalse(permissionManager.hasNotificationPermission.value)

        // The system dialog is answered with a grant
        val granted = GlobalScope.async(Dispatchers.Main.immediate, CoroutineStart.UNDISPATCHED) {
            // With Main.immediate and UNDISPATCHED, the block runs on the test thread up to its
            // first suspension, so the permission request has already been made when the next line
            // reads it.
            interactor.checkAndRequestPermissionsIfNeeded(requestIfNeeded = true)
        }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        app.grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Delivering the result to the activity calls the permission launcher's callback,
        // onNotificationPermissionResult, with true.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Idling runs the posted resumption of the suspended call; without it getCompleted would
        // throw because the Deferred is not yet done.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(granted.getCompleted())
        permissionManager.checkPermissions()
        // A second check picks up the grant made through the shadow.
        assertTrue(permissionManager.hasNotificationPermission.value)

        // Notifications switched off in the settings: the alert leads to the channel settings
        val notificationManager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The permission is still granted, but with notifications off the interactor raises an
        // alert rather than a permission request.
        notificationManager.setNotificationsEnabled(false)
        val enabled = GlobalScope.async(Dispatchers.Main.immediate, CoroutineStart.UNDISPATCHED) {
            interactor.checkAndRequestPermissionsIfNeeded(requestIfNeeded = true)
        }
        // Runs the main looper's posted work so that the alert is on screen before its button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button starts the channel settings through the launcher registered in init,
        // and the shadow records that start.
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.intent.action)
        notificationManager.setNotificationsEnabled(true)
        // The channel launcher's callback takes no result code, so RESULT_CANCELED still counts as
        // success here: what decides it is that notifications were re-enabled on the line before.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(enabled.getCompleted())
    }

    /**
     * Remote config is filled in by hand and marked READY, so that analytics reads its key without
     * any fetch.
     */
    @Test
    fun analyticsEventsAndUserPropertiesReachAmplitude() = runBlocking {
        val tracker = ErrorTrackerImpl()
        val prefs = AppPreferencesStore(context.getSharedPreferences("Garvedex", Context.MODE_PRIVATE))
        // Both lazies throw if they are ever called, so the test would fail if the provider
        // reached for the network.
        val config = AndroidRemoteConfigProvider(AppPropertiesProvider(), prefs, context, dagger.Lazy { error("offline") }, tracker, dagger.Lazy { error("offline") })
        // The second token is the one that ends up as the Amplitude API key, as the assertion
        // below checks.
        config.tokens.value = IRemoteConfigProvider.Tokens("rc", "amplitude-key", "tv-key", "af", "q", "", "", null, false, 60)
        config.state.value = IRemoteConfigProvider.State.READY
        val analytics = AmplitudeAnalyticsImpl(context, config, PlatformType.MOBILE)
        analytics.initialize()
        // initialize() must have created a client by now, or the !! throws.
        val client = analytics.amplitude!!
        // Both start paths initialise analytics; the client stays the same
        analytics.initialize()
        assertSame(client, analytics.amplitude)
        assertEquals("amplitude-key", client.configuration.apiKey)

        // Takes the events before they would be uploaded
        val events = CopyOnWriteArrayList<BaseEvent>()
        // Returning null from an enrichment plugin drops the event before it goes any further in
        // the pipeline, so nothing is uploaded and each event is still recorded.
        client.add(object : Plugin {
            override val type = Plugin.Type.Enrichment
            override lateinit var amplitude: Amplitude
            override fun execute(event: BaseEvent): BaseEvent? = null.also { events += event }
        })
        // Each user-property call is expected to produce its own identify event carrying a single
        // $set entry.
        analytics.setUserProperty(key = "server_current", value = "de-1")
        analytics.setUserProperty(3, "days_count")
        analytics.connectMain("de-1")

        // Amplitude handles events on its own threads, so the test polls for up to ten seconds
        // instead of asserting at once.
        val deadline = System.currentTimeMillis() + 10_000
        // The loop waits for main_connect, the event from the last call, and sleeps 50 ms between
        // checks.
        while (events.none { it.eventType == "main_connect" } && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // The escaped dollar keeps Kotlin from reading $identify and $set as string templates.
        val sets = events.filter { it.eventType == "\$identify" }.map { it.userProperties?.get("\$set") }
        // The order of the list is the order of the two setUserProperty calls.
        assertEquals(listOf(mapOf("server_current" to "de-1"), mapOf("days_count" to 3)), sets)
        assertEquals(mapOf("server" to "de-1"), events.single { it.eventType == "main_connect" }.eventProperties)
    }

    @Test
    fun nonFatalReachesTheTracker() {
        // Firebase keeps the context of the test that started it first
        val firebaseContext = FirebaseApp.getApps(context).firstOrNull()?.applicationContext ?: context.also { FirebaseApp.initializeApp(it) }
        // The tracker is built without arguments and reports through the Firebase app set up just
        // above.
        val tracker = ErrorTrackerImpl()
        tracker.trackNonFatalException(IllegalStateException("timer upload failed"))
        // Crashlytics keeps the event in the open session until it is sent
        val deadline = System.currentTimeMillis() + 10_000
        // Scans the Firebase context's files directory for a file whose name starts with event and
        // whose text contains the exception message.
        fun recorded() = firebaseContext.filesDir.walk().any { it.name.startsWith("event") && "timer upload failed" in it.readText() }
        while (!recorded() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // The final call turns a timeout into an assertion failure, not a silent pass.
        assertTrue(recorded())
    }
}
