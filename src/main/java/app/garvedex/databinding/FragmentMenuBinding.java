package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.garvedex.io.R;

/**
 * Views of fragment_menu.
 */
public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View bgGradient;

  @NonNull
  public final LinearLayout btnTryPremium;

  @NonNull
  public final TextView buyPremiumSubtitleWithTrial;

  @NonNull
  public final TextView buyPremiumTitleNoTrial;

  @NonNull
  public final TextView buyPremiumTitleWithTrial;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout supportRoot;

  @NonNull
  public final LinearLayout tgChannelRoot;

  @NonNull
  public final TextView tvConditions;

  @NonNull
  public final TextView tvFrequentlyAskedQuestions;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvProfile;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView tvSignIn;

  public FragmentMenuBinding(@NonNull FrameLayout rootView, @NonNull View bgGradient,
      @NonNull LinearLayout btnTryPremium, @NonNull TextView buyPremiumSubtitleWithTrial,
      @NonNull TextView buyPremiumTitleNoTrial, @NonNull TextView buyPremiumTitleWithTrial,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout supportRoot,
      @NonNull LinearLayout tgChannelRoot, @NonNull TextView tvConditions,
      @NonNull TextView tvFrequentlyAskedQuestions, @NonNull TextView tvPrivacy,
      @NonNull TextView tvProfile, @NonNull TextView tvRestore, @NonNull TextView tvSignIn) {
    this.rootView = rootView;
    this.bgGradient = bgGradient;
    this.btnTryPremium = btnTryPremium;
    this.buyPremiumSubtitleWithTrial = buyPremiumSubtitleWithTrial;
    this.buyPremiumTitleNoTrial = buyPremiumTitleNoTrial;
    this.buyPremiumTitleWithTrial = buyPremiumTitleWithTrial;
    this.scrollView = scrollView;
    this.supportRoot = supportRoot;
    this.tgChannelRoot = tgChannelRoot;
    this.tvConditions = tvConditions;
    this.tvFrequentlyAskedQuestions = tvFrequentlyAskedQuestions;
    this.tvPrivacy = tvPrivacy;
    this.tvProfile = tvProfile;
    this.tvRestore = tvRestore;
    this.tvSignIn = tvSignIn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // The id of the first missing view goes into the exception's message.
    int id;
    missingId: {
      id = R.id.bg_gradient;
      View bgGradient = ViewBindings.findChildViewById(rootView, id);
      if (bgGradient == null) {
        break missingId;
      }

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

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.support_root;
      LinearLayout supportRoot = ViewBindings.findChildViewById(rootView, id);
      if (supportRoot == null) {
        break missingId;
      }

      id = R.id.tg_channel_root;
      LinearLayout tgChannelRoot = ViewBindings.findChildViewById(rootView, id);
      if (tgChannelRoot == null) {
        break missingId;
      }

      id = R.id.tv_conditions;
      TextView tvConditions = ViewBindings.findChildViewById(rootView, id);
      if (tvConditions == null) {
        break missingId;
      }

      id = R.id.tv_frequently_asked_questions;
      TextView tvFrequentlyAskedQuestions = ViewBindings.findChildViewById(rootView, id);
      if (tvFrequentlyAskedQuestions == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_profile;
      TextView tvProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvProfile == null) {
        break missingId;
      }

      id = R.id.tv_restore;
      TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.tv_sign_in;
      TextView tvSignIn = ViewBindings.findChildViewById(rootView, id);
      if (tvSignIn == null) {
        break missingId;
      }

      return new FragmentMenuBinding((FrameLayout) rootView,
          bgGradient,
          btnTryPremium,
          buyPremiumSubtitleWithTrial,
          buyPremiumTitleNoTrial,
          buyPremiumTitleWithTrial,
          scrollView,
          supportRoot,
          tgChannelRoot,
          tvConditions,
          tvFrequentlyAskedQuestions,
          tvPrivacy,
          tvProfile,
          tvRestore,
          tvSignIn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
