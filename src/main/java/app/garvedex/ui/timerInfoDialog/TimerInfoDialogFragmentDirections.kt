/*
 * Builds the navigation action from the timer info dialog to the paywall, carrying the
 * ParentScreen source as a bundle argument. The companion factory creates the action, and
 * navigation reads its actionId and arguments; equality depends only on source.
 */
package app.garvedex.ui.timerInfoDialog

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import app.garvedex.core.model.ParentScreen
import app.garvedex.io.R

import java.io.Serializable

public class TimerInfoDialogFragmentDirections private constructor() {
  public companion object {
    public fun actionTimerInfoDialogFragmentToPaywallFragment(source: ParentScreen):
        ActionTimerInfoDialogFragmentToPaywallFragment =
        ActionTimerInfoDialogFragmentToPaywallFragment(source)
  }

  public class ActionTimerInfoDialogFragmentToPaywallFragment(
    public val source: ParentScreen,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_timerInfoDialogFragment_to_paywallFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        // The type check picks the bundle encoding: Parcelable first, then Serializable, and
        // anything else throws. An enum class takes the Serializable branch because java.lang.Enum
        // implements Serializable.
        if (Parcelable::class.java.isAssignableFrom(ParentScreen::class.java)) {
          result.putParcelable("source", this.source as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ParentScreen::class.java)) {
          result.putSerializable("source", this.source as Serializable)
        } else {
          throw UnsupportedOperationException(ParentScreen::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    /**
     * Hash and equals use only source, so two actions with the same source compare equal.
     */
    public override fun hashCode(): Int {
      return source.hashCode()
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionTimerInfoDialogFragmentToPaywallFragment) return false

      return source == other.source
    }

    public override fun toString(): String =
        "ActionTimerInfoDialogFragmentToPaywallFragment(source=$source)"
  }
}
