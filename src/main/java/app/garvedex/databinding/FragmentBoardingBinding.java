/*
 * Binds fragment_boarding: bind casts the root to LinearLayout and finds btn_continue beneath it.
 * inflate is the shortcut that builds the tree first.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

/**
 * Views of fragment_boarding.
 */
public final class FragmentBoardingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnContinue;

  public FragmentBoardingBinding(@NonNull LinearLayout rootView, @NonNull Button btnContinue) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.fragment_boarding, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentBoardingBinding bind(@NonNull View rootView) {
    // The lookup searches the whole subtree under rootView, so btn_continue may sit at any depth.
    return new FragmentBoardingBinding((LinearLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.btn_continue));
  }
}
