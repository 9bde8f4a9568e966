/*
 * Rebuilds the paywall arguments from a Bundle and throws IllegalArgumentException when source is
 * missing or holds null.
 */
package app.garvedex.ui.paywall

import android.os.Bundle
import androidx.navigation.NavArgs
import app.garvedex.core.model.ParentScreen

/**
 * Arguments of the paywall destination: the screen it was opened from. `navArgs()` reads them
 * through [fromBundle].
 */
data class PaywallFragmentArgs(val source: ParentScreen) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaywallFragmentArgs {
            // Lets the bundle resolve the stored ParentScreen with the app's classes.
            bundle.classLoader = PaywallFragmentArgs::class.java.classLoader
            // A missing key and a stored null are told apart: absence fails here, null fails
            // below.
            if (!bundle.containsKey("source")) {
                throw IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue")
            }
            // getSerializable is deprecated on newer API levels, hence the suppression.
            @Suppress("DEPRECATION")
            val source = bundle.getSerializable("source") as ParentScreen?
                ?: throw IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.")
            return PaywallFragmentArgs(source)
        }
    }
}
