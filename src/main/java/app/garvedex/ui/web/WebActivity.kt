/*
 * Shows a WebView for a URL taken from the launching intent's "KEY_DATA" extra, loading it only
 * when its scheme is https and its host ends with an entry of Constants.SAFE_DOMAINS. The views
 * and the WebView client are set up in onCreate, and loading waits for onResume. Page-load and TLS
 * errors are logged and reported to the tracker as non-fatal exceptions, and TLS errors also
 * cancel the load. The screen finishes on the close button or when isWebViewClosedFromPaywall
 * emits, and every onDestroy emits into isWebViewClosedFromCloseButton.
 */
package app.garvedex.ui.web

import android.graphics.Color
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat

import app.garvedex.core.model.Constants
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.listenFlowUpdates
import app.garvedex.core.utils.setClickListenerWithVibration
import app.garvedex.databinding.ActivityWebBinding
import app.garvedex.flow.AppEventRepository
import app.garvedex.io.R

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import org.lighthousegames.logging.KmLog

@AndroidEntryPoint
class WebActivity : Hilt_WebActivity() {
    private val logger: KmLog = getLogger()

    private val binding by lazy { ActivityWebBinding.inflate(layoutInflater) }

    /**
     * Null when the extra is absent, in which case onResume loads nothing.
     */
    private val webUrl by lazy { intent.getStringExtra("KEY_DATA") }

    @Inject lateinit var tracker: ErrorTrackerImpl

    @Inject lateinit var appEventRepository: AppEventRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        enableEdgeToEdge()

        // The replay cache is cleared after finishing so that a replayed value does not close the
        // next WebActivity as soon as it starts collecting.
        listenFlowUpdates(appEventRepository.isWebViewClosedFromPaywall) {
            finish()
            appEventRepository.isWebViewClosedFromPaywall.resetReplayCache()
        }

        // Controls
        with(binding) {
            // The listener returns the insets untouched and applies no padding, so with
            // edge-to-edge the content extends behind the system bars.
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.main)) { _, insets ->
                insets
            }
            // Light bar appearance gives dark system icons over the white WebView background set
            // below.
            WindowCompat.getInsetsController(
                window,
                root,
            ).isAppearanceLightStatusBars = true
            WindowCompat.getInsetsController(
                window,
                root,
            ).isAppearanceLightNavigationBars = true
            ivClose.setClickListenerWithVibration {
                finish()
            }
            webFaq.apply {
                settings.javaScriptEnabled = true
                setBackgroundColor(Color.WHITE)
                webViewClient =
                    object : WebViewClient() {
                        override fun onReceivedError(
                            view: WebView?,
                            request: WebResourceRequest?,
                            error: WebResourceError?,
                        ) {
                            val requestUrl = request?.url
                            val errorCode = error?.errorCode
                            val errorMessage = "[onReceivedError] error=$error requestUrl=$requestUrl error=$errorCode"
                            logger.i { errorMessage }
                            tracker.trackNonFatalException(Exception(errorMessage))
                            super.onReceivedError(view, request, error)
                        }

                        override fun onReceivedSslError(
                            view: WebView?,
                            handler: SslErrorHandler?,
                            error: SslError?,
                        ) {
                            val errorUrl = error?.url
                            val primaryError = error?.primaryError
                            val errorMessage = "[onReceivedSslError] error=$error url=$errorUrl primaryError=$primaryError"
                            logger.i { errorMessage }
                            tracker.trackNonFatalException(Exception(errorMessage))
                            // Cancelling aborts the load instead of proceeding past the
                            // certificate error.
                            handler?.cancel()
                        }
                    }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val url = webUrl
        // The WebView's url stays null until a first load, so resuming after the screen was
        // backgrounded does not reload the page.
        if (binding.webFaq.url == null && url != null) {
            val isSafeUrl = runCatching { url.toUri().scheme.equals(other = "https", ignoreCase = true) }
                .getOrDefault(defaultValue = false)
            val isTargetDomain = runCatching {
                Constants.SAFE_DOMAINS.any { domain ->
                    val host = url.toUri().host
                    // The check is a case-sensitive suffix match, so the host "help.example.com"
                    // matches the domain "example.com". A URL without a host counts as no match.
                    host?.endsWith(domain, ignoreCase = false) ?: false
                }
            }.getOrDefault(defaultValue = false)
            logger.i { "[onResume] webUrl=$url isSafeUrl=$isSafeUrl isTargetDomain=$isTargetDomain" }
            // If either check fails, the WebView stays blank, and only the log line records why.
            if (isSafeUrl && isTargetDomain) binding.webFaq.loadUrl(url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // tryEmit never suspends, and its result is ignored, so the event is dropped when the flow
        // cannot take it.
        appEventRepository.isWebViewClosedFromCloseButton.tryEmit(Unit)
    }
}
