/*
 * Binds fragment_terms: bind casts the root to LinearLayout and looks up a continue button and a
 * description text view. inflate is the shortcut that builds the tree first.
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

import app.garvedex.io.R;

/**
 * Views of fragment_terms.
 */
public final class FragmentTermsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final TextView tvDescription;

  public FragmentTermsBinding(@NonNull LinearLayout rootView, @NonNull Button btnContinue,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.fragment_terms, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentTermsBinding bind(@NonNull View rootView) {
    // btn_continue and tv_description are also ids in other layouts here. requireViewById searches
    // only below this root, so it cannot pick up another screen's views.
    return new FragmentTermsBinding((LinearLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.btn_continue),
        ViewCompat.requireViewById(rootView, R.id.tv_description));
  }
}
