/*
 * Binds fragment_signin: bind casts the root to LinearLayout, resolves six ids, two of them
 * LoadingMaterialButtons from the project's view package, and stores them through the constructor.
 * tv_sub_status_value, tv_user_id and user_id_root are also ids in fragment_profile, but each
 * lookup is limited to the root passed in.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.core.ui.view.LoadingMaterialButton;
import app.garvedex.io.R;

/**
 * Views of fragment_signin.
 */
public final class FragmentSigninBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * btnApple and btnGoogle share a type, so the compiler cannot tell if a caller passes them in
   * reverse order.
   */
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
    return bind(inflater.inflate(R.layout.fragment_signin, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentSigninBinding bind(@NonNull View rootView) {
    // The cast of the root is the first argument, so a root of the wrong class fails with
    // ClassCastException before any lookup.
    return new FragmentSigninBinding((LinearLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.btn_apple),
        ViewCompat.requireViewById(rootView, R.id.btn_google),
        ViewCompat.requireViewById(rootView, R.id.btn_skip),
        ViewCompat.requireViewById(rootView, R.id.tv_sub_status_value),
        ViewCompat.requireViewById(rootView, R.id.tv_user_id),
        ViewCompat.requireViewById(rootView, R.id.user_id_root));
  }
}
