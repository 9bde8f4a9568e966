package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.garvedex.core.ui.view.LoadingMaterialButton;
import app.garvedex.io.R;

/**
 * Views of fragment_signin.
 */
public final class FragmentSigninBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LoadingMaterialButton btnApple;

  @NonNull
  public final LoadingMaterialButton btnGoogle;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final TextView tvSubStatusValue;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final LinearLayout userIdRoot;

  public FragmentSigninBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingMaterialButton btnApple, @NonNull LoadingMaterialButton btnGoogle,
      @NonNull Button btnSkip, @NonNull TextView tvSubStatusValue, @NonNull TextView tvUserId,
      @NonNull LinearLayout userIdRoot) {
    this.rootView = rootView;
    this.btnApple = btnApple;
    this.btnGoogle = btnGoogle;
    this.btnSkip = btnSkip;
    this.tvSubStatusValue = tvSubStatusValue;
    this.tvUserId = tvUserId;
    this.userIdRoot = userIdRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSigninBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_signin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSigninBinding bind(@NonNull View rootView) {
    // The id of the first missing view goes into the exception's message.
    int id;
    missingId: {
      id = R.id.btn_apple;
      LoadingMaterialButton btnApple = ViewBindings.findChildViewById(rootView, id);
      if (btnApple == null) {
        break missingId;
      }

      id = R.id.btn_google;
      LoadingMaterialButton btnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogle == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.tv_sub_status_value;
      TextView tvSubStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSubStatusValue == null) {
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

      return new FragmentSigninBinding((LinearLayout) rootView,
          btnApple,
          btnGoogle,
          btnSkip,
          tvSubStatusValue,
          tvUserId,
          userIdRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
