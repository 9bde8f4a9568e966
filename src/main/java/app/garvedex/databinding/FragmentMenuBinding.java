/*
 * Binds fragment_menu, the second largest view set here after the profile screen. bind casts the
 * root to FrameLayout and resolves fourteen ids with ViewCompat.requireViewById, passing them to a
 * constructor that only stores them. Its first five lookups and scroll_view repeat ids from
 * fragment_locations; lookups are scoped to the given root, so the two bindings never see each
 * other's views. Callers either call inflate for a fresh tree with no parent or call bind on a
 * tree already inflated.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

/**
 * Views of fragment_menu.
 */
public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Plain View type, so this field accepts whatever class the layout uses for bg_gradient.
   */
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

  /**
   * Typed as LinearLayout, so a different container class at support_root makes bind fail with
   * ClassCastException; the same holds for tg_channel_root.
   */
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

  /**
   * Nine of the fifteen parameters are TextView, so the compiler does not check their order. bind
   * supplies them in declaration order, and direct callers must do the same.
   */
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
    return bind(inflater.inflate(R.layout.fragment_menu, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // Any missing id stops construction with IllegalArgumentException. The cast of the root is the
    // first argument evaluated, so a root that is not a FrameLayout throws ClassCastException
    // before any lookup.
    return new FragmentMenuBinding((FrameLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.bg_gradient),
        ViewCompat.requireViewById(rootView, R.id.btn_try_premium),
        ViewCompat.requireViewById(rootView, R.id.buy_premium_subtitle_with_trial),
        ViewCompat.requireViewById(rootView, R.id.buy_premium_title_no_trial),
        ViewCompat.requireViewById(rootView, R.id.buy_premium_title_with_trial),
        ViewCompat.requireViewById(rootView, R.id.scroll_view),
        ViewCompat.requireViewById(rootView, R.id.support_root),
        ViewCompat.requireViewById(rootView, R.id.tg_channel_root),
        ViewCompat.requireViewById(rootView, R.id.tv_conditions),
        ViewCompat.requireViewById(rootView, R.id.tv_frequently_asked_questions),
        ViewCompat.requireViewById(rootView, R.id.tv_privacy),
        ViewCompat.requireViewById(rootView, R.id.tv_profile),
        ViewCompat.requireViewById(rootView, R.id.tv_restore),
        ViewCompat.requireViewById(rootView, R.id.tv_sign_in));
  }
}
