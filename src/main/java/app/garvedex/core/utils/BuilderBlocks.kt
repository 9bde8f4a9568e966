/*
 * Reusable receiver lambdas that configure builders: snackbar text, Ktor timeouts, JSON parsing
 * and navigation. Each is passed to a builder function, which runs it on the builder so call sites
 * share one setting.
 */
package app.garvedex.core.utils

import androidx.navigation.NavController
import androidx.navigation.PopUpToBuilder
import app.garvedex.core.model.ParentScreen
import app.garvedex.io.R
import app.garvedex.ui.locations.LocationsFragmentDirections
import io.ktor.client.plugins.HttpTimeoutConfig
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.JsonBuilder

/**
 * Formats one byte as two uppercase hex digits, e.g. 10 gives "0A"; a negative byte is printed
 * unsigned, so -1 gives "FF".
 */
val byteToHex: (Byte) -> String = { "%02X".format(it) }

val afterSignOutSnackbar: ISnackbarManager.Builder.() -> Unit = {
    textRes = R.string.after_sign_out_template
}

val noCredentialsSnackbar: ISnackbarManager.Builder.() -> Unit = {
    textRes = R.string.error_no_credentials
}

val idTokenExpiredSnackbar: ISnackbarManager.Builder.() -> Unit = {
    textRes = R.string.error_id_token_expired_reauth
}

/**
 * Sets the socket and request limits to the same value and leaves the connect timeout at its
 * default.
 */
val timeout10s: HttpTimeoutConfig.() -> Unit = {
    socketTimeoutMillis = 10_000L
    requestTimeoutMillis = 10_000L
}

val timeout20s: HttpTimeoutConfig.() -> Unit = {
    socketTimeoutMillis = 20_000L
    requestTimeoutMillis = 20_000L
}

val timeout60s: HttpTimeoutConfig.() -> Unit = {
    socketTimeoutMillis = 60_000L
    requestTimeoutMillis = 60_000L
}

/**
 * Parses loosely: unknown keys are skipped, and a null or unknown value for a field with a default
 * gets the default. Nulls are left out when encoding, and a missing nullable key decodes as null.
 */
@OptIn(ExperimentalSerializationApi::class)
val jsonConfig: JsonBuilder.() -> Unit = {
    isLenient = true
    explicitNulls = false
    coerceInputValues = true
    ignoreUnknownKeys = true
}

/**
 * The action must exist from the current destination, or navigate throws.
 */
val openPaywallFromServer: NavController.() -> Unit = {
    navigate(LocationsFragmentDirections.actionLocationsDialogToPaywallFragment(ParentScreen.SERVER))
}

/**
 * Also pops the destination named in popUpTo, not only the ones above it.
 */
val popUpToInclusive: PopUpToBuilder.() -> Unit = {
    inclusive = true
}
