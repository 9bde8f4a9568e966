/*
 * Builds navigation directions from the menu screen, each pairing an action id from R with any
 * arguments it needs. The profile action carries no arguments. The sign-in and paywall actions
 * wrap a ParentScreen source in a data class whose arguments getter packs it into a fresh Bundle
 * under the key "source" on every read.
 */
package app.garvedex.ui.menu

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.garvedex.core.model.ParentScreen
import app.garvedex.io.R
import java.io.Serializable

class MenuFragmentDirections {
  data class ActionHomeFragmentToPaywallFragment(
          val source: ParentScreen,
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_homeFragment_to_paywallFragment

    override val arguments: Bundle
      get() {
      val result = Bundle()
      // Checks the declared type rather than the value, so every instance takes the same branch;
      // Parcelable is tried first, so a type implementing both is stored as a Parcelable.
      if (Parcelable::class.java.isAssignableFrom(ParentScreen::class.java)) {
        result.putParcelable("source", this.source as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ParentScreen::class.java)) {
        result.putSerializable("source", this.source as Serializable)
      } else {
        // Reached only if ParentScreen implements neither interface, and thrown when arguments is
        // read, not when the direction is built; an enum type never lands here, since every Java
        // enum is Serializable.
        throw UnsupportedOperationException(ParentScreen::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  data class ActionHomeFragmentToSignInFragment(
          val source: ParentScreen,
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_homeFragment_to_signInFragment

    override val arguments: Bundle
      get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(ParentScreen::class.java)) {
        result.putParcelable("source", this.source as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ParentScreen::class.java)) {
        result.putSerializable("source", this.source as Serializable)
      } else {
        throw UnsupportedOperationException(ParentScreen::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun actionMenuToProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_menu_to_profileFragment)

    fun actionHomeFragmentToSignInFragment(source: ParentScreen): NavDirections =
        ActionHomeFragmentToSignInFragment(source)

    fun actionHomeFragmentToPaywallFragment(source: ParentScreen): NavDirections =
        ActionHomeFragmentToPaywallFragment(source)
  }
}
