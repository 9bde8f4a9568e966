package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.garvedex.core.ui.view.LoadingMaterialButton;
import app.garvedex.io.R;

/**
 * Views of fragment_paywall.
 */
public final class FragmentPaywallBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final LoadingMaterialButton btnContinue;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout rootCardRu;

  @NonNull
  public final LinearLayout rootCardWorld;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvPaymentMethods;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvTerms;

  @NonNull
  public final TextView tvTrial;

  public FragmentPaywallBinding(@NonNull ScrollView rootView,
      @NonNull LoadingMaterialButton btnContinue, @NonNull Button btnSkip,
      @NonNull ImageView ivCover, @NonNull LinearLayout rootCardRu,
      @NonNull LinearLayout rootCardWorld, @NonNull TextView tvDescription,
      @NonNull TextView tvPaymentMethods, @NonNull TextView tvPrice, @NonNull TextView tvPrivacy,
      @NonNull TextView tvTerms, @NonNull TextView tvTrial) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.btnSkip = btnSkip;
    this.ivCover = ivCover;
    this.rootCardRu = rootCardRu;
    this.rootCardWorld = rootCardWorld;
    this.tvDescription = tvDescription;
    this.tvPaymentMethods = tvPaymentMethods;
    this.tvPrice = tvPrice;
    this.tvPrivacy = tvPrivacy;
    this.tvTerms = tvTerms;
    this.tvTrial = tvTrial;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaywallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_paywall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaywallBinding bind(@NonNull View rootView) {
    // The id of the first missing view goes into the exception's message.
    int id;
    missingId: {
      id = R.id.btn_continue;
      LoadingMaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.root_card_ru;
      LinearLayout rootCardRu = ViewBindings.findChildViewById(rootView, id);
      if (rootCardRu == null) {
        break missingId;
      }

      id = R.id.root_card_world;
      LinearLayout rootCardWorld = ViewBindings.findChildViewById(rootView, id);
      if (rootCardWorld == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_payment_methods;
      TextView tvPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethods == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_terms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      id = R.id.tv_trial;
      TextView tvTrial = ViewBindings.findChildViewById(rootView, id);
      if (tvTrial == null) {
        break missingId;
      }

      return new FragmentPaywallBinding((ScrollView) rootView,
          btnContinue,
          btnSkip,
          ivCover,
          rootCardRu,
          rootCardWorld,
          tvDescription,
          tvPaymentMethods,
          tvPrice,
          tvPrivacy,
          tvTerms,
          tvTrial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
