package app.garvedex.ui.boarding

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.garvedex.core.model.ParentScreen
import app.garvedex.io.R
import java.io.Serializable

/**
 * Directions container for [BoardingFragment].
 *
 * Holds the outgoing navigation action (boarding → paywall) with its typed arguments.
 * Use [actionBoardingFragmentToPaywallFragment] to build it.
 */
class BoardingFragmentDirections private constructor() {
    data class ActionBoardingFragmentToPaywallFragment(val source: ParentScreen) : NavDirections {
        override val actionId: Int
            get() = R.id.action_boardingFragment_to_paywallFragment

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle
            get() {
                // A new Bundle is built on each read of arguments.
                val result = Bundle()
                // Parcelable is tried before Serializable. An enum is Serializable, so it takes
                // the second branch unless it also implements Parcelable.
                if (Parcelable::class.java.isAssignableFrom(ParentScreen::class.java)) {
                    // The "source" key must match the argument name the destination reads.
                    result.putParcelable("source", this.source as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ParentScreen::class.java)) {
                    result.putSerializable("source", this.source as Serializable)
                } else {
                    // Thrown on each read of arguments, not when the action is built.
                    throw UnsupportedOperationException(ParentScreen::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }

    companion object {
        /**
         * Builds the action BoardingFragment → PaywallFragment.
         *
         * @param source the screen the paywall is opened from.
         * @return [NavDirections] containing [R.id.action_boardingFragment_to_paywallFragment].
         */
        fun actionBoardingFragmentToPaywallFragment(source: ParentScreen): NavDirections =
            ActionBoardingFragmentToPaywallFragment(source)
    }
}
