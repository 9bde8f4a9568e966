package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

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

  @NonNull
  public final TextView icEmailCopy;

  @NonNull
  public final TextView icUserIdCopy;

  @NonNull
  public final FrameLayout loadingBox;

  @NonNull
  public final TextView tvEmailValue;

  @NonNull
  public final TextView tvSignIn;

  @NonNull
  public final TextView tvSignInTitle;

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

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final LinearLayout userIdRoot;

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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // The id of the first missing view goes into the exception's message.
    int id;
    missingId: {
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      Button btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.email_root;
      LinearLayout emailRoot = ViewBindings.findChildViewById(rootView, id);
      if (emailRoot == null) {
        break missingId;
      }

      id = R.id.ic_email_copy;
      TextView icEmailCopy = ViewBindings.findChildViewById(rootView, id);
      if (icEmailCopy == null) {
        break missingId;
      }

      id = R.id.ic_user_id_copy;
      TextView icUserIdCopy = ViewBindings.findChildViewById(rootView, id);
      if (icUserIdCopy == null) {
        break missingId;
      }

      id = R.id.loading_box;
      FrameLayout loadingBox = ViewBindings.findChildViewById(rootView, id);
      if (loadingBox == null) {
        break missingId;
      }

      id = R.id.tv_email_value;
      TextView tvEmailValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailValue == null) {
        break missingId;
      }

      id = R.id.tv_sign_in;
      TextView tvSignIn = ViewBindings.findChildViewById(rootView, id);
      if (tvSignIn == null) {
        break missingId;
      }

      id = R.id.tv_sign_in_title;
      TextView tvSignInTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSignInTitle == null) {
        break missingId;
      }

      id = R.id.tv_sub_expire;
      TextView tvSubExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvSubExpire == null) {
        break missingId;
      }

      id = R.id.tv_sub_expire_value;
      TextView tvSubExpireValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSubExpireValue == null) {
        break missingId;
      }

      id = R.id.tv_sub_plan_title;
      TextView tvSubPlanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubPlanTitle == null) {
        break missingId;
      }

      id = R.id.tv_sub_plan_value;
      TextView tvSubPlanValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSubPlanValue == null) {
        break missingId;
      }

      id = R.id.tv_sub_price_title;
      TextView tvSubPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubPriceTitle == null) {
        break missingId;
      }

      id = R.id.tv_sub_price_value;
      TextView tvSubPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSubPriceValue == null) {
        break missingId;
      }

      id = R.id.tv_sub_status;
      TextView tvSubStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSubStatus == null) {
        break missingId;
      }

      id = R.id.tv_sub_status_value;
      TextView tvSubStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSubStatusValue == null) {
        break missingId;
      }

      id = R.id.tv_sub_store;
      TextView tvSubStore = ViewBindings.findChildViewById(rootView, id);
      if (tvSubStore == null) {
        break missingId;
      }

      id = R.id.tv_sub_store_value;
      TextView tvSubStoreValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSubStoreValue == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.user_id_root;
      LinearLayout userIdRoot = ViewBindings.findChildViewById(rootView, id);
      if (userIdRoot == null) {
        break missingId;
      }

      return new FragmentProfileBinding((FrameLayout) rootView,
          btnBack,
          btnMenu,
          emailRoot,
          icEmailCopy,
          icUserIdCopy,
          loadingBox,
          tvEmailValue,
          tvSignIn,
          tvSignInTitle,
          tvSubExpire,
          tvSubExpireValue,
          tvSubPlanTitle,
          tvSubPlanValue,
          tvSubPriceTitle,
          tvSubPriceValue,
          tvSubStatus,
          tvSubStatusValue,
          tvSubStore,
          tvSubStoreValue,
          tvUserId,
          userIdRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
