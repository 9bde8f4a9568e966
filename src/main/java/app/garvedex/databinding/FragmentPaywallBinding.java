/*
 * Binds fragment_paywall, whose root is a ScrollView. bind casts the root and resolves eleven ids,
 * including a LoadingMaterialButton from the project's own view package, and the constructor
 * stores them unchanged. inflate creates the tree with no parent, so attaching or returning it is
 * left to the caller.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.core.ui.view.LoadingMaterialButton;
import app.garvedex.io.R;

/**
 * Views of fragment_paywall.
 */
public final class FragmentPaywallBinding implements ViewBinding {
  /**
   * A ScrollView accepts only one direct child, so every view listed below lives inside that child
   * and is reached by a subtree search.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * The view at btn_continue must be a LoadingMaterialButton; a plain button there makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final LoadingMaterialButton btnContinue;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final ImageView ivCover;

  /**
   * rootCardRu and rootCardWorld are both LinearLayouts and both required, so the layout must hold
   * both cards for bind to succeed.
   */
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

  /**
   * Nothing is validated here. Direct callers must pass views in the same order bind does, since
   * the six trailing TextView parameters can be swapped without a compile error.
   */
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
    return bind(inflater.inflate(R.layout.fragment_paywall, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentPaywallBinding bind(@NonNull View rootView) {
    // Lookups proceed in parameter order, and the first absent id throws IllegalArgumentException.
    // Ids such as btn_continue and tv_privacy also appear in other layouts but resolve only within
    // this root.
    return new FragmentPaywallBinding((ScrollView) rootView,
        ViewCompat.requireViewById(rootView, R.id.btn_continue),
        ViewCompat.requireViewById(rootView, R.id.btn_skip),
        ViewCompat.requireViewById(rootView, R.id.iv_cover),
        ViewCompat.requireViewById(rootView, R.id.root_card_ru),
        ViewCompat.requireViewById(rootView, R.id.root_card_world),
        ViewCompat.requireViewById(rootView, R.id.tv_description),
        ViewCompat.requireViewById(rootView, R.id.tv_payment_methods),
        ViewCompat.requireViewById(rootView, R.id.tv_price),
        ViewCompat.requireViewById(rootView, R.id.tv_privacy),
        ViewCompat.requireViewById(rootView, R.id.tv_terms),
        ViewCompat.requireViewById(rootView, R.id.tv_trial));
  }
}
