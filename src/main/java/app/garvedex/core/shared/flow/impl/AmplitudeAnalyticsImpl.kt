/*
 * Sends analytics events and user properties to Amplitude once an API key from remote config is
 * available. initialize() waits for the remote config provider to report READY, takes the first
 * token set, picks the mobile or TV key by platform type and creates the client once. Until then
 * the client field stays null, so every track and identify call is skipped while its log line is
 * still written. The other methods each pair a fixed event name with a small property map built
 * from their arguments.
 */
package app.garvedex.core.shared.flow.impl

import android.content.Context
import app.garvedex.core.model.AuthMethod
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.model.PlatformType
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.utils.getLogger
import com.amplitude.android.Amplitude
import com.amplitude.android.AutocaptureOption
import com.amplitude.android.Configuration
import com.amplitude.core.events.Identify
import kotlinx.coroutines.flow.firstOrNull

class AmplitudeAnalyticsImpl(
    private val context: Context,
    private val configProvider: IRemoteConfigProvider,
    private val platformType: PlatformType,
) {
    /**
     * Null until initialize() succeeds; callers may hit the tracking methods before that, and
     * those calls are then dropped rather than queued here.
     */
    var amplitude: Amplitude? = null
    val logger = getLogger()

    fun setUserProperty(key: String, value: String) {
        val identify = Identify().apply {
            set(key, value)
        }
        amplitude?.identify(identify)
        logger.i { "setUserProperty(${key}, $value)" }
    }

    /**
     * Same as the String overload but with the arguments in reverse order, value first and name
     * second.
     */
    fun setUserProperty(value: Int, name: String) {
        val identify = Identify().apply {
            set(name, value)
        }
        amplitude?.identify(identify)
        logger.i { "setUserProperty(${name}, $value)" }
    }

    fun checkAuth(method: AuthMethod) {
        val event = "check_authentification"
        val eventProperties = mutableMapOf(
            "method" to method.textValue
        )
        amplitude?.track(event, eventProperties)
        logger.i { "$event $eventProperties" }
    }

    fun connectMain(serverId: String) {
        val event = "main_connect"
        val eventProperties = mapOf(
            "server" to serverId
        )
        amplitude?.track(event, eventProperties)
        logger.i { "$event $eventProperties" }
    }

    suspend fun initialize() {
        logger.i { "[initialize]" }

        // Requires the Android provider; any other IRemoteConfigProvider implementation throws
        // ClassCastException here.
        val remoteConfigProvider = configProvider as AndroidRemoteConfigProvider
        // The result is discarded; this only suspends until READY is emitted or the flow
        // completes.
        remoteConfigProvider.state.firstOrNull { it == IRemoteConfigProvider.State.READY }
        // If no tokens arrive, the method returns without a client and events stay untracked.
        val tokens = remoteConfigProvider.tokens.firstOrNull() ?: return

        val amplitudeKey = when (platformType) {
            PlatformType.MOBILE -> tokens.amplitudeKey
            PlatformType.TV -> tokens.amplitudeTvKey
        }

        val configuration = Configuration(
            apiKey = amplitudeKey,
            context = context,
            autocapture = setOf(
                AutocaptureOption.APP_LIFECYCLES
            )
        )

        // The library's own construction registers the lifecycle callbacks and the shutdown
        // hook. Both start paths call initialize(); only the first one creates the client.
        synchronized(this) {
            if (this.amplitude == null) this.amplitude = Amplitude(configuration)
        }

        logger.i { "[initialize] completed" }
    }

    fun login(source: ParentScreen) {
        val event = "login"
        val eventProperties = mapOf(
            "source" to source.textValue
        )
        amplitude?.track(event, eventProperties)
        logger.i { "$event $eventProperties" }
    }

    fun loginExit(source: ParentScreen) {
        val event = "login_exit"
        val eventProperties = mapOf(
            "source" to source.textValue
        )
        amplitude?.track(event, eventProperties)
        logger.i { "$event $eventProperties" }
    }

    fun screenView(screenName: String) {
        // The screen name itself becomes the event name, with no properties attached.
        amplitude?.track(screenName)
        logger.i { screenName }
    }
}
