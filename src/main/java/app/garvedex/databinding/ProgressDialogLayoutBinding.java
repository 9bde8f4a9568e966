/*
 * Binds progress_dialog_layout, whose only tracked view is its FrameLayout root, so inflate and
 * bind just wrap that root.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

/**
 * Views of progress_dialog_layout: the loader dialog's content.
 */
public final class ProgressDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public ProgressDialogLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are ignored until the view is added to a
    // parent.
    return bind(inflater.inflate(R.layout.progress_dialog_layout, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static ProgressDialogLayoutBinding bind(@NonNull View rootView) {
    // No ids are looked up here, so the only failure is a ClassCastException when the root is not
    // a FrameLayout.
    return new ProgressDialogLayoutBinding((FrameLayout) rootView);
  }
}
