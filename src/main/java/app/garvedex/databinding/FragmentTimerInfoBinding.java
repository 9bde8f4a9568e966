package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.garvedex.io.R;

/**
 * Holds the views of the timer info layout. Every field is final and non-null, so a binding can
 * only be built once all eight views exist.
 */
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

  /**
   * Returns the same LinearLayout passed in as rootView, so whoever shows this binding attaches
   * that view.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_timer_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimerInfoBinding bind(@NonNull View rootView) {
    // The id of the first missing view goes into the exception's message.
    int id;
    missingId: {
      id = R.id.btn_try_premium;
      LinearLayout btnTryPremium = ViewBindings.findChildViewById(rootView, id);
      if (btnTryPremium == null) {
        break missingId;
      }

      id = R.id.buy_premium_subtitle_with_trial;
      TextView buyPremiumSubtitleWithTrial = ViewBindings.findChildViewById(rootView, id);
      if (buyPremiumSubtitleWithTrial == null) {
        break missingId;
      }

      id = R.id.buy_premium_title_no_trial;
      TextView buyPremiumTitleNoTrial = ViewBindings.findChildViewById(rootView, id);
      if (buyPremiumTitleNoTrial == null) {
        break missingId;
      }

      id = R.id.buy_premium_title_with_trial;
      TextView buyPremiumTitleWithTrial = ViewBindings.findChildViewById(rootView, id);
      if (buyPremiumTitleWithTrial == null) {
        break missingId;
      }

      id = R.id.dialog_content;
      TextView dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_image;
      ImageView dialogImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogImage == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      return new FragmentTimerInfoBinding((LinearLayout) rootView, btnTryPremium, buyPremiumSubtitleWithTrial, buyPremiumTitleNoTrial, buyPremiumTitleWithTrial, dialogContent, dialogImage, dialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
