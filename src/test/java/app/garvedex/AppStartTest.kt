package app.garvedex

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would (README: "Run the app"): the Application from the manifest,
 * MainActivity from the launcher, the splash passing on once the start-up providers are ready.
 * With -Dapp.push="title|body" an FCM message is delivered after the start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startHost() = AppHost.startHost()
    }

    @Test
    fun startsFromTheManifestAndLeavesTheSplash() {
        val app = RuntimeEnvironment.getApplication() as GarvedexApp
        val activity = AppHost.launch().get()

        val left = AppHost.runUntil { AppHost.currentScreen(activity) != "splashFragment" }
        System.getProperty("app.push")?.split('|', limit = 2)?.let { (title, body) ->
            AppHost.deliverPush(title, body)
            AppHost.runUntil(1_000) { false }
        }
        AppHost.report(activity)

        assertEquals(emptyList<Throwable>(), AppHost.crashes)
        assertTrue("the splash did not pass on", left)
        assertNotNull("the loader has no dialog", activity.loaderDialog.dialog)
        val states = AppHost.startupStates(app)
        // Auth has no READY: any state past INITIAL means the profile was restored or created.
        assertNotEquals("auth", "INITIAL", states.getValue("auth").toString())
        (states - "auth").forEach { (name, state) -> assertEquals(name, "READY", state.toString()) }
    }
}
