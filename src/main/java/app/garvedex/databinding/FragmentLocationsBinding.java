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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.garvedex.io.R;

/**
 * Views of fragment_locations.
 */
public final class FragmentLocationsBinding implements ViewBinding {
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
  public final RecyclerView rvServer;

  @NonNull
  public final NestedScrollView scrollView;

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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationsBinding bind(@NonNull View rootView) {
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

      id = R.id.rv_server;
      RecyclerView rvServer = ViewBindings.findChildViewById(rootView, id);
      if (rvServer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new FragmentLocationsBinding((FrameLayout) rootView,
          bgGradient,
          btnTryPremium,
          buyPremiumSubtitleWithTrial,
          buyPremiumTitleNoTrial,
          buyPremiumTitleWithTrial,
          rvServer,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
