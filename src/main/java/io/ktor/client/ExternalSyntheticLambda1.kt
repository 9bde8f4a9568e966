/*
 * Maps an integer classId to one of 30 single-argument actions behind one function type, so a
 * single class can serve as many different callbacks. invoke casts its untyped argument to the
 * type its branch expects, then acts on it or reads from it. The branches set up Ktor client
 * pipelines, navigate with a NavController, fill in alert and snackbar builders, run Room SQL on a
 * connection, read URL parts and configure OkHttp. No state is kept between calls, and classId is
 * fixed at construction, so each instance always runs the same branch.
 */
package io.ktor.client

import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.navOptions
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.utils.IAlertManager
import app.garvedex.core.utils.ISnackbarManager
import app.garvedex.io.R
import app.garvedex.ui.signIn.`SignInViewModel$$ExternalSyntheticLambda2`
import com.github.shadowsocks.aidl.IShadowsocksService
import com.github.shadowsocks.plugin.Plugin
import com.github.shadowsocks.plugin.PluginOptions
import com.google.firebase.sessions.settings.SessionConfigsSerializer
import io.ktor.client.call.HttpClientCall
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.plugins.`DefaultTransformKt$defaultTransformers$2`
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.HttpRequestPipeline
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.client.statement.HttpResponsePipeline
import io.ktor.util.pipeline.PipelineInterceptor
import java.io.Serializable
import java.net.URL
import okhttp3.OkHttpClient

// Runs one of several small lambdas, chosen by classId.
class ExternalSyntheticLambda1(
    val classId: Int,
) : (Any?) -> Any? {
    /**
     * Each branch casts p1 without checking it first, so an argument of the wrong type throws
     * ClassCastException before anything runs. Branches that only have side effects return Unit;
     * the rest return the value they read or compute.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                // Installs the default request/response transformers
                val client = p1 as HttpClient
                // Within a phase, Ktor runs interceptors in the order they were added, so
                // registration order matters here.
                client.requestPipeline.intercept(
                    HttpRequestPipeline.Render,
                    `HttpClient$4`(3, null, 2) as PipelineInterceptor<Any, HttpRequestBuilder>
                )
                val responsePipeline = client.responsePipeline
                val phase = HttpResponsePipeline.Parse
                // Both Parse interceptors share one phase: the default transformers are added
                // first, and the second interceptor is added after them.
                responsePipeline.intercept(
                    phase,
                    `DefaultTransformKt$defaultTransformers$2`(client, null)
                        as PipelineInterceptor<HttpResponseContainer, HttpClientCall>
                )
                responsePipeline.intercept(
                    phase,
                    `HttpClient$4`(3, null, 3) as PipelineInterceptor<HttpResponseContainer, HttpClientCall>
                )
                return Unit
            }

            1 -> {
                val controller = p1 as NavController
                controller.navigate(ActionOnlyNavDirections(R.id.action_paywallFragment_to_termsFragment))
                return Unit
            }

            2 -> {
                val controller = p1 as NavController
                val screen = ParentScreen.PAYWALL
                val bundle = Bundle()
                // Every Java enum implements Serializable, so an enum that is not Parcelable takes
                // the putSerializable branch and never reaches the throw.
                if (Parcelable::class.java.isAssignableFrom(ParentScreen::class.java)) {
                    // The cast goes through Any so that the compiler accepts casting a
                    // ParentScreen to Parcelable.
                    bundle.putParcelable("source", (screen as Any) as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(ParentScreen::class.java)) {
                        throw UnsupportedOperationException(
                            ParentScreen::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                    bundle.putSerializable("source", screen as Serializable)
                }
                // The arguments bundle carries "source" = PAYWALL, and NavOptions is null, so the
                // action's own options apply.
                controller.navigate(R.id.action_paywallFragment_to_signInDialog, bundle, null)
                return Unit
            }

            3 -> {
                val controller = p1 as NavController
                // The options come from a builder lambda made from this controller with flag 1;
                // case 10 builds the same navigation with flag 0.
                controller.navigate(
                    R.id.termsFragment,
                    null,
                    navOptions(
                        `SignInViewModel$$ExternalSyntheticLambda2`(controller, 1)
                            as NavOptionsBuilder.() -> Unit
                    )
                )
                return Unit
            }

            4 -> {
                val controller = p1 as NavController
                val screen = ParentScreen.ONBOARDING
                val bundle = Bundle()
                if (Parcelable::class.java.isAssignableFrom(ParentScreen::class.java)) {
                    bundle.putParcelable("source", (screen as Any) as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(ParentScreen::class.java)) {
                        throw UnsupportedOperationException(
                            ParentScreen::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                    bundle.putSerializable("source", screen as Serializable)
                }
                // Same bundle-building steps as case 2, but with ONBOARDING as the source and a
                // different action.
                controller.navigate(R.id.action_paywallFragment_to_signInFragment, bundle, null)
                return Unit
            }

            5 -> {
                val builder = p1 as IAlertManager.Builder
                // Only resource IDs are set here; resolving them to text is up to whatever
                // consumes the builder.
                builder.titleRes = R.string.warning
                builder.messageRes = R.string.error_item_already_owned
                return Unit
            }

            6 -> {
                // Case 6 matches case 2 step for step: same source, same action, same null
                // options.
                val controller = p1 as NavController
                val screen = ParentScreen.PAYWALL
                val bundle = Bundle()
                if (Parcelable::class.java.isAssignableFrom(ParentScreen::class.java)) {
                    bundle.putParcelable("source", (screen as Any) as Parcelable)
                } else {
                    if (!Serializable::class.java.isAssignableFrom(ParentScreen::class.java)) {
                        throw UnsupportedOperationException(
                            ParentScreen::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                    bundle.putSerializable("source", screen as Serializable)
                }
                controller.navigate(R.id.action_paywallFragment_to_signInDialog, bundle, null)
                return Unit
            }

            7 -> {
                (p1 as ISnackbarManager.Builder).textRes = R.string.paywall_lava_sub_completed
                return Unit
            }

            8 -> {
                val controller = p1 as NavController
                controller.navigate(ActionOnlyNavDirections(R.id.action_permissionFragment_to_homeFragment))
                return Unit
            }

            9 -> {
                val builder = p1 as IAlertManager.Builder
                // This alert gets a title and both button labels but no message, unlike case 5,
                // which sets a title and message but no buttons.
                builder.titleRes = R.string.logout_confirmation
                builder.positiveButtonTextRes = R.string.yes_logout
                builder.negativeButtonTextRes = R.string.cancel
                return Unit
            }

            10 -> {
                val controller = p1 as NavController
                controller.navigate(
                    R.id.termsFragment,
                    null,
                    navOptions(
                        `SignInViewModel$$ExternalSyntheticLambda2`(controller, 0)
                            as NavOptionsBuilder.() -> Unit
                    )
                )
                return Unit
            }

            11 -> {
                (p1 as PopUpToBuilder).inclusive = true
                return Unit
            }

            12 -> {
                // Only the cast happens; a non-Exception argument throws, and otherwise nothing is
                // done.
                p1 as Exception
                return Unit
            }

            13 -> {
                return "#IMPORT_URL <${p1 as URL}>\n"
            }

            14 -> {
                (p1 as IShadowsocksService).onUiAppResume()
                return Unit
            }

            15 -> {
                (p1 as IShadowsocksService).stopTimer()
                return Unit
            }

            16 -> {
                val connection = p1 as SQLiteConnection
                // An aggregate query always returns one row. On an empty table MAX is NULL, and
                // NULL + 1 stays NULL, which the isNull check turns into a Kotlin null. With
                // userOrder values 0 and 3, the result is 4.
                val statement = connection.prepare("SELECT MAX(`userOrder`) + 1 FROM `Profile`")
                try {
                    // The finally block closes the statement even when step or getLong throws.
                    return if (statement.step() && !statement.isNull(0)) statement.getLong(0) else null
                } finally {
                    statement.close()
                }
            }

            17 -> {
                val connection = p1 as SQLiteConnection
                val statement = connection.prepare("DELETE FROM `Profile`")
                val totalChangedRows: Int
                try {
                    // step runs the DELETE; the changed-row count is then read from the same
                    // connection before the statement is closed. Deleting 5 rows gives 5, and an
                    // empty table gives 0.
                    statement.step()
                    totalChangedRows = getTotalChangedRows(connection)
                } finally {
                    statement.close()
                }
                return totalChangedRows
            }

            18 -> {
                // The Boolean argument is passed through to PluginOptions.toString; its effect is
                // set there.
                return (p1 as PluginOptions).toString(false)
            }

            19 -> {
                return (p1 as Plugin).packageName
            }

            20 -> {
                // The package name comes from the provider part of the resolve result.
                return (p1 as ResolveInfo).providerInfo.packageName
            }

            21 -> {
                return (p1 as URL).host
            }

            22 -> {
                return (p1 as URL).port
            }

            23 -> {
                return (p1 as URL).file
            }

            24 -> {
                // The protocol comes back without the colon, for example "https".
                return (p1 as URL).protocol
            }

            25 -> {
                val e = p1 as CorruptionException
                // The exception is logged at warning level rather than rethrown, and the
                // serializer's default settings are returned in its place.
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", e)
                return SessionConfigsSerializer.defaultValue
            }

            26 -> {
                // Nothing is configured; the cast is the only check.
                p1 as HttpClientEngineConfig
                return Unit
            }

            27 -> {
                // Does nothing with its argument and returns Unit.
                return Unit
            }

            28 -> {
                val builder = p1 as OkHttpClient.Builder
                // With both redirect options off, 3xx responses for both HTTP and HTTPS reach the
                // caller instead of being followed. Retrying on connection failure stays enabled.
                builder.followRedirects(false)
                builder.followSslRedirects(false)
                builder.retryOnConnectionFailure(true)
                return Unit
            }

            else -> {
                // Any classId not matched above, negatives included, lands here and only casts p1.
                p1 as OkHttpClient
                return Unit
            }
        }
    }
}
