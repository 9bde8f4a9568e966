/*
 * Binds fragment_locations: bind casts the root to FrameLayout and resolves seven ids under it,
 * among them a RecyclerView and a NestedScrollView. inflate builds the tree with no parent that
 * bind receives. btn_try_premium, the three buy_premium text views and scroll_view use the same
 * ids as in fragment_menu, but each binding searches only its own root, so the shared names do not
 * collide.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

/**
 * Views of fragment_locations.
 */
public final class FragmentLocationsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Declared as plain View, so any view class at bg_gradient passes the lookup.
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

  /**
   * The binding sets no layout manager or adapter; the RecyclerView is returned exactly as
   * inflated.
   */
  @NonNull
  public final RecyclerView rvServer;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Three TextView parameters sit side by side, so a swapped argument still compiles. bind passes
   * them in field order.
   */
  public FragmentLocationsBinding(@NonNull FrameLayout rootView, @NonNull View bgGradient,
      @NonNull LinearLayout btnTryPremium, @NonNull TextView buyPremiumSubtitleWithTrial,
      @NonNull TextView buyPremiumTitleNoTrial, @NonNull TextView buyPremiumTitleWithTrial,
      @NonNull RecyclerView rvServer, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.bgGradient = bgGradient;
    this.btnTryPremium = btnTryPremium;
    this.buyPremiumSubtitleWithTrial = buyPremiumSubtitleWithTrial;
    this.buyPremiumTitleNoTrial = buyPremiumTitleNoTrial;
    this.buyPremiumTitleWithTrial = buyPremiumTitleWithTrial;
    this.rvServer = rvServer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.fragment_locations, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentLocationsBinding bind(@NonNull View rootView) {
    // A missing id throws IllegalArgumentException at the first gap in this sequence, before the
    // constructor runs.
    return new FragmentLocationsBinding((FrameLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.bg_gradient),
        ViewCompat.requireViewById(rootView, R.id.btn_try_premium),
        ViewCompat.requireViewById(rootView, R.id.buy_premium_subtitle_with_trial),
        ViewCompat.requireViewById(rootView, R.id.buy_premium_title_no_trial),
        ViewCompat.requireViewById(rootView, R.id.buy_premium_title_with_trial),
        ViewCompat.requireViewById(rootView, R.id.rv_server),
        ViewCompat.requireViewById(rootView, R.id.scroll_view));
  }
}
