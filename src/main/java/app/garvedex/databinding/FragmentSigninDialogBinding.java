/*
 * Binds fragment_signin_dialog, whose LinearLayout root holds two LoadingMaterialButtons that bind
 * looks up by the same ids fragment_signin uses. inflate builds the tree with no parent and passes
 * it to bind.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.core.ui.view.LoadingMaterialButton;
import app.garvedex.io.R;

/**
 * Views of fragment_signin_dialog.
 */
public final class FragmentSigninDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LoadingMaterialButton btnApple;

  @NonNull
  public final LoadingMaterialButton btnGoogle;

  /**
   * Assigns both buttons as given. Since they share a type, swapping them compiles but reverses
   * which field refers to which button.
   */
  public FragmentSigninDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingMaterialButton btnApple, @NonNull LoadingMaterialButton btnGoogle) {
    this.rootView = rootView;
    this.btnApple = btnApple;
    this.btnGoogle = btnGoogle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSigninDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.fragment_signin_dialog, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentSigninDialogBinding bind(@NonNull View rootView) {
    // Either missing id throws IllegalArgumentException, and a view of another class at either id
    // throws ClassCastException.
    return new FragmentSigninDialogBinding((LinearLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.btn_apple),
        ViewCompat.requireViewById(rootView, R.id.btn_google));
  }
}
