/*
 * Wraps the activity_main tree in typed fields. inflate builds a tree with no parent and hands it
 * to bind, which casts the root once and uses that same object for both fields.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

/**
 * Views of activity_main: the frame around the nav host fragment.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutNavHost;

  public ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutNavHost) {
    this.rootView = rootView;
    this.layoutNavHost = layoutNavHost;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_main, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // layoutNavHost is the root itself, so no child lookup runs. The only failure is a
    // ClassCastException when the root is not a FrameLayout.
    return new ActivityMainBinding((FrameLayout) rootView,
        (FrameLayout) rootView);
  }
}
