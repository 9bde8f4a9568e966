/*
 * Builds the navigation action from the locations dialog to the paywall and packs the ParentScreen
 * source into a Bundle under the key "source". Callers use the companion factory, which returns a
 * NavDirections whose action id and arguments the navigation component reads.
 */
package app.garvedex.ui.locations

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.garvedex.core.model.ParentScreen
import app.garvedex.io.R
import java.io.Serializable

public class LocationsFragmentDirections private constructor() {
    public data class ActionLocationsDialogToPaywallFragment(
        public val source: ParentScreen,
    ) : NavDirections {
        public override val actionId: Int
            get() = R.id.action_locationsDialog_to_paywallFragment

        /**
         * A new Bundle is built on every read.
         */
        public override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check runs on the class, not the instance. Parcelable wins over
                // Serializable, and enums, being Serializable, take the second branch.
                if (Parcelable::class.java.isAssignableFrom(ParentScreen::class.java)) {
                    result.putParcelable("source", this.source as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ParentScreen::class.java)) {
                    result.putSerializable("source", this.source as Serializable)
                } else {
                    // Construction still succeeds; the throw happens only when arguments is read.
                    throw UnsupportedOperationException(ParentScreen::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    public companion object {
        public fun actionLocationsDialogToPaywallFragment(source: ParentScreen): NavDirections =
            ActionLocationsDialogToPaywallFragment(source)
    }
}
