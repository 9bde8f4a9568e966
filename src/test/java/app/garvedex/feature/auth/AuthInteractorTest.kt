package app.garvedex.feature.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.credentials.CredentialManager
import app.garvedex.core.data.fallback.IFallbackRepository
import app.garvedex.core.model.PlatformType
import app.garvedex.core.shared.db.DbUrlProvider
import app.garvedex.core.shared.db.RealmDatabase
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.AndroidRemoteConfigProvider
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.DebugInfoProvider
import app.garvedex.core.utils.httpClientConfig
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.core.utils.impl.DeviceIdProvider
import app.garvedex.core.utils.impl.FirebaseAuthSessionProvider
import app.garvedex.core.utils.impl.PreferencesStoreImpl
import app.garvedex.core.utils.impl.ResourcesImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.core.utils.impl.TokenProviderImpl
import app.garvedex.core.utils.integrity.PlayIntegrityProviderImpl
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.network.repository.FallbackRepository
import app.garvedex.network.repository.NetworkRepository
import com.google.gson.Gson
import com.plusmobileapps.konnectivity.Konnectivity
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.flow.MutableStateFlow
import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.model.SocialType
import app.garvedex.core.utils.ActivityHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lighthousegames.logging.KmLogging
import org.lighthousegames.logging.LogLevel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager

// A plain Application: the classes under test are built here, without the app's own start.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class AuthInteractorTest {
    init {
        // GarvedexApp.onCreate sets the level before any logger is made.
        KmLogging.setLogLevel(LogLevel.Off)
    }

    private val app = RuntimeEnvironment.getApplication()
    private val activityHolder = ActivityHolder()

    @Before
    fun setUp() {
        ShadowServiceManager.setServiceAvailability("credential", false)
        // The activity is up before Firebase starts, as when the app returns to the foreground.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activityHolder.reference = WeakReference(activity)
        // Firebase (and the Auth stand-in's accounts) start afresh on this test's application.
        FirebaseApp.getApps(app).forEach(FirebaseApp::delete)
        FirebaseApp.initializeApp(app)
    }

    /** Later test classes initialise Firebase on their own application. */
    @After
    fun tearDown() = FirebaseApp.getApps(app).forEach(FirebaseApp::delete)

    /** Waits for [done], running the main looper's posted work between looks. */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs [block] off the main thread, whose looper delivers the Firebase task results meanwhile. */
    private fun <T> offMain(block: suspend () -> T): T {
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        awaitUntil { result.isCompleted }
        return runBlocking { result.await() }
    }

    private fun addAccount(name: String, type: String) =
        shadowOf(AccountManager.get(app)).addAccount(Account(name, type))

    @Test
    fun anonymousStartGoogleSignInRestoreAndSignOut() {
        val interactor = newAuthInteractor(activityHolder)
        offMain { interactor.tryRestoreProfile() }
        assertEquals(IAuthInteractor.State.HAS_ANONYMOUS_AUTH, interactor.state.value)
        val anonymousUid = FirebaseAuth.getInstance().currentUser!!.uid

        // No Google account on the device: Credential Manager has no credential for it.
        assertFalse(offMain { interactor.signInWithSocials(SocialType.GOOGLE, ParentScreen.MENU) })
        assertEquals(IAuthInteractor.State.HAS_ANONYMOUS_AUTH, interactor.state.value)

        addAccount("user@example.com", "com.google")
        assertTrue(offMain { interactor.signInWithSocials(SocialType.GOOGLE, ParentScreen.MENU) })
        assertEquals(IAuthInteractor.State.HAS_SOCIALS_AUTH, interactor.state.value)
        val profile = interactor.storedProfile.value!!
        // The anonymous user was linked, so it keeps its uid.
        assertEquals(Triple(SocialType.GOOGLE, "user@example.com", anonymousUid), Triple(profile.loginType, profile.email, profile.uid))

        // The next start restores the profile.
        val restarted = newAuthInteractor(activityHolder)
        offMain { restarted.tryRestoreProfile() }
        assertEquals(IAuthInteractor.State.HAS_SOCIALS_AUTH, restarted.state.value)
        assertEquals(profile, restarted.storedProfile.value)

        offMain { interactor.logout(isShowMessage = true) }
        assertEquals(IAuthInteractor.State.HAS_ANONYMOUS_AUTH, interactor.state.value)
        assertNull(interactor.storedProfile.value)
        val nextAnonymous = FirebaseAuth.getInstance().currentUser!!
        assertTrue(nextAnonymous.isAnonymous)
        assertNotEquals(anonymousUid, nextAnonymous.uid)

        // The Google account already belongs to the first user: linking collides, so it signs in.
        assertTrue(offMain { interactor.signInWithSocials(SocialType.GOOGLE, ParentScreen.MENU) })
        assertEquals(IAuthInteractor.State.HAS_SOCIALS_AUTH, interactor.state.value)
        assertEquals(anonymousUid, interactor.storedProfile.value!!.uid)
    }

    @Test
    fun appleSignInAndDeleteAccountAfterSigningInAgain() {
        val interactor = newAuthInteractor(activityHolder)
        offMain { interactor.tryRestoreProfile() }
        addAccount("apple@example.com", "apple.com")
        assertTrue(offMain { interactor.signInWithSocials(SocialType.APPLE, ParentScreen.MENU) })
        assertEquals(IAuthInteractor.State.HAS_SOCIALS_AUTH, interactor.state.value)
        assertEquals("apple@example.com", interactor.storedProfile.value!!.email)
        val appleUid = interactor.storedProfile.value!!.uid

        // The sign-in is older than Firebase allows for a deletion.
        val session = app.getSharedPreferences("firebase_auth_stand_in", 0)
        val current = JSONObject(session.getString("current", null)!!).put("signedInAt", 0L)
        session.edit().putString("current", current.toString()).commit()

        // The deletion asks to sign in again, signs in with Apple and then deletes the account.
        val removal = interactor.scope.launch { interactor.removeAccount() }
        awaitUntil { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil { removal.isCompleted }

        assertEquals(IAuthInteractor.State.HAS_ANONYMOUS_AUTH, interactor.state.value)
        assertNull(interactor.storedProfile.value)
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        // The Apple account is gone: signing in with it again makes a new one.
        assertTrue(offMain { interactor.signInWithSocials(SocialType.APPLE, ParentScreen.MENU) })
        assertNotEquals(appleUid, interactor.storedProfile.value!!.uid)
    }

    /** Builds the interactor as SwitchingProvider's case 1 does, with the app's collaborators. */
    private fun newAuthInteractor(activityHolder: ActivityHolder): AuthInteractor {
        val tracker = ErrorTrackerImpl()
        val connectivity = dagger.Lazy<Konnectivity> {
            object : Konnectivity {
                override val isConnectedState = MutableStateFlow(true)
            }
        }
        val fallbackRepository = dagger.Lazy<IFallbackRepository> {
            FallbackRepository(HttpClient(OkHttp, httpClientConfig), PlayIntegrityProviderImpl(app), DeviceIdProvider(app), AppPropertiesProvider(), DebugInfoProvider(), PlatformType.MOBILE)
        }
        val appPreferencesStore = AppPreferencesStore(app.getSharedPreferences("Garvedex", 0))
        val configProvider = AndroidRemoteConfigProvider(AppPropertiesProvider(), appPreferencesStore, app, connectivity, tracker, fallbackRepository)
        val analytics = AmplitudeAnalyticsImpl(app, configProvider, PlatformType.MOBILE)
        val prefsStore = PreferencesStoreImpl(app.getSharedPreferences("auth-test", 0), Gson(), app)
        val snackbarManager = SnackbarManagerImpl(activityHolder)
        val tokenProvider = TokenProviderImpl(tracker)
        val networkRepository = NetworkRepository(HttpClient(OkHttp, httpClientConfig), tokenProvider, AppPropertiesProvider(), DebugInfoProvider())
        val paymentInteractor = PaymentInteractorImpl(appPreferencesStore, analytics, activityHolder, app, prefsStore, AppPropertiesProvider(), configProvider, tracker, connectivity, networkRepository, PlatformType.MOBILE, snackbarManager, fallbackRepository.get(), FirebaseAuthSessionProvider())
        val serverRepository = ServerRepository(realmDatabase, tracker, connectivity, fallbackRepository, FirebaseAuthSessionProvider())
        return AuthInteractor(prefsStore, activityHolder, CredentialManager.create(app), paymentInteractor, snackbarManager, serverRepository, analytics, AlertManagerImpl(activityHolder), tracker, FirebaseAuthSessionProvider(), tokenProvider, ResourcesImpl(app), connectivity)
    }

    private companion object {
        // One database for this class, as the app has one; its own address keeps it apart from
        // the other test classes' database in the same run.
        val realmDatabase by lazy { RealmDatabase(DbUrlProvider("https://app-database.example/auth-test/")) }
    }
}
