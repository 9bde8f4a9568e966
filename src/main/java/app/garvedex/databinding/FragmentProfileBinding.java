/*
 * Binds fragment_profile, the largest view set in this package. bind casts the root to FrameLayout
 * and resolves twenty-one ids, and the constructor copies each into a public final field. Many
 * fields come in title and value pairs of TextViews, such as tvSubPlanTitle with tvSubPlanValue,
 * so the two halves of a pair share a type and are told apart only by position. inflate builds a
 * tree with no parent and hands it to bind; bind can also wrap a tree inflated elsewhere.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

/**
 * Views of fragment_profile.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnMenu;

  @NonNull
  public final LinearLayout emailRoot;

  /**
   * icEmailCopy and icUserIdCopy are typed as TextView, so the views at those ids must be TextView
   * or a subclass.
   */
  @NonNull
  public final TextView icEmailCopy;

  @NonNull
  public final TextView icUserIdCopy;

  /**
   * loadingBox is a FrameLayout separate from the root and is found by its own id beneath it.
   */
  @NonNull
  public final FrameLayout loadingBox;

  @NonNull
  public final TextView tvEmailValue;

  @NonNull
  public final TextView tvSignIn;

  @NonNull
  public final TextView tvSignInTitle;

  /**
   * tvSubExpire and tvSubExpireValue have distinct ids, but both are TextView, so bind would not
   * notice if a layout swapped them.
   */
  @NonNull
  public final TextView tvSubExpire;

  @NonNull
  public final TextView tvSubExpireValue;

  @NonNull
  public final TextView tvSubPlanTitle;

  @NonNull
  public final TextView tvSubPlanValue;

  @NonNull
  public final TextView tvSubPriceTitle;

  @NonNull
  public final TextView tvSubPriceValue;

  @NonNull
  public final TextView tvSubStatus;

  @NonNull
  public final TextView tvSubStatusValue;

  @NonNull
  public final TextView tvSubStore;

  @NonNull
  public final TextView tvSubStoreValue;

  /**
   * tvUserId and userIdRoot use the same ids as in fragment_signin; each binding resolves them
   * only within its own root.
   */
  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final LinearLayout userIdRoot;

  /**
   * Twenty-two parameters, sixteen of them TextView, so the compiler cannot catch a reordered
   * call. Direct callers must follow bind's order exactly.
   */
  public FragmentProfileBinding(@NonNull FrameLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnMenu, @NonNull LinearLayout emailRoot, @NonNull TextView icEmailCopy,
      @NonNull TextView icUserIdCopy, @NonNull FrameLayout loadingBox,
      @NonNull TextView tvEmailValue, @NonNull TextView tvSignIn, @NonNull TextView tvSignInTitle,
      @NonNull TextView tvSubExpire, @NonNull TextView tvSubExpireValue,
      @NonNull TextView tvSubPlanTitle, @NonNull TextView tvSubPlanValue,
      @NonNull TextView tvSubPriceTitle, @NonNull TextView tvSubPriceValue,
      @NonNull TextView tvSubStatus, @NonNull TextView tvSubStatusValue,
      @NonNull TextView tvSubStore, @NonNull TextView tvSubStoreValue, @NonNull TextView tvUserId,
      @NonNull LinearLayout userIdRoot) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnMenu = btnMenu;
    this.emailRoot = emailRoot;
    this.icEmailCopy = icEmailCopy;
    this.icUserIdCopy = icUserIdCopy;
    this.loadingBox = loadingBox;
    this.tvEmailValue = tvEmailValue;
    this.tvSignIn = tvSignIn;
    this.tvSignInTitle = tvSignInTitle;
    this.tvSubExpire = tvSubExpire;
    this.tvSubExpireValue = tvSubExpireValue;
    this.tvSubPlanTitle = tvSubPlanTitle;
    this.tvSubPlanValue = tvSubPlanValue;
    this.tvSubPriceTitle = tvSubPriceTitle;
    this.tvSubPriceValue = tvSubPriceValue;
    this.tvSubStatus = tvSubStatus;
    this.tvSubStatusValue = tvSubStatusValue;
    this.tvSubStore = tvSubStore;
    this.tvSubStoreValue = tvSubStoreValue;
    this.tvUserId = tvUserId;
    this.userIdRoot = userIdRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.fragment_profile, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Twenty-one lookups run in order. A layout missing tv_sub_store_value, for example, fails at
    // the nineteenth with IllegalArgumentException after eighteen lookups have succeeded, and no
    // binding is made.
    return new FragmentProfileBinding((FrameLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.btn_back),
        ViewCompat.requireViewById(rootView, R.id.btn_menu),
        ViewCompat.requireViewById(rootView, R.id.email_root),
        ViewCompat.requireViewById(rootView, R.id.ic_email_copy),
        ViewCompat.requireViewById(rootView, R.id.ic_user_id_copy),
        ViewCompat.requireViewById(rootView, R.id.loading_box),
        ViewCompat.requireViewById(rootView, R.id.tv_email_value),
        ViewCompat.requireViewById(rootView, R.id.tv_sign_in),
        ViewCompat.requireViewById(rootView, R.id.tv_sign_in_title),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_expire),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_expire_value),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_plan_title),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_plan_value),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_price_title),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_price_value),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_status),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_status_value),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_store),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_store_value),
        ViewCompat.requireViewById(rootView, R.id.tv_user_id),
        ViewCompat.requireViewById(rootView, R.id.user_id_root));
  }
}
