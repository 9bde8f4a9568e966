/*
 * Opens the fixed support chat link from the current activity, if there is one; the view model
 * passes it as the support action of the payment error alert.
 */
package app.garvedex.ui.paywall

import android.net.Uri
import app.garvedex.core.utils.startActivityByUriSafe

internal class OpenTelegramSupport(
    private val model: PaywallViewModel,
) : () -> Unit {

    override fun invoke() {
        model.activityHolder.getActivity()?.let { activity ->
            activity.startActivityByUriSafe(
                Uri.parse("https://t.me/example_support"),
                model.tracker,
            )
        }
    }
}
