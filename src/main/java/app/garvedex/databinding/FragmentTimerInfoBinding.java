/*
 * Holds direct references to the views of the timer info layout so callers avoid repeated lookups.
 * inflate builds the view tree and passes it to bind, which finds each child by id and hands the
 * root plus seven children to the constructor. getRoot returns that root LinearLayout for the
 * caller to place.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

public final class FragmentTimerInfoBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnTryPremium;

  @NonNull
  public final TextView buyPremiumSubtitleWithTrial;

  @NonNull
  public final TextView buyPremiumTitleNoTrial;

  @NonNull
  public final TextView buyPremiumTitleWithTrial;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final ImageView dialogImage;

  @NonNull
  public final TextView dialogTitle;

  /**
   * Stores the views exactly as given, with no checks; going through bind is what ensures each one
   * came from the layout.
   */
  public FragmentTimerInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnTryPremium, @NonNull TextView buyPremiumSubtitleWithTrial,
      @NonNull TextView buyPremiumTitleNoTrial, @NonNull TextView buyPremiumTitleWithTrial,
      @NonNull TextView dialogContent, @NonNull ImageView dialogImage,
      @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.btnTryPremium = btnTryPremium;
    this.buyPremiumSubtitleWithTrial = buyPremiumSubtitleWithTrial;
    this.buyPremiumTitleNoTrial = buyPremiumTitleNoTrial;
    this.buyPremiumTitleWithTrial = buyPremiumTitleWithTrial;
    this.dialogContent = dialogContent;
    this.dialogImage = dialogImage;
    this.dialogTitle = dialogTitle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the root is not added anywhere and the
    // caller must attach getRoot() itself.
    return bind(inflater.inflate(R.layout.fragment_timer_info, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentTimerInfoBinding bind(@NonNull View rootView) {
    // The root is cast first, so a layout whose top element is not a LinearLayout fails with
    // ClassCastException before any id is looked up.
    return new FragmentTimerInfoBinding((LinearLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.btn_try_premium),
        ViewCompat.requireViewById(rootView, R.id.buy_premium_subtitle_with_trial),
        ViewCompat.requireViewById(rootView, R.id.buy_premium_title_no_trial),
        ViewCompat.requireViewById(rootView, R.id.buy_premium_title_with_trial),
        ViewCompat.requireViewById(rootView, R.id.dialog_content),
        ViewCompat.requireViewById(rootView, R.id.dialog_image),
        ViewCompat.requireViewById(rootView, R.id.dialog_title));
  }
}
