/*
 * Binds fragment_splash: bind casts the root to FrameLayout and finds four views, a warning
 * container, a ProgressBar, a plain placeholder View and a support button, which the constructor
 * stores unchanged. inflate creates the tree with no parent and passes it straight to bind.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

/**
 * Views of fragment_splash.
 */
public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout badConnectionWarningContainer;

  @NonNull
  public final ProgressBar loader;

  /**
   * Typed as plain View, so the view at loader_placeholder passes whatever its class.
   */
  @NonNull
  public final View loaderPlaceholder;

  @NonNull
  public final Button supportButton;

  /**
   * No validation runs here; callers building the binding directly must pass four views in bind's
   * order.
   */
  public FragmentSplashBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout badConnectionWarningContainer, @NonNull ProgressBar loader,
      @NonNull View loaderPlaceholder, @NonNull Button supportButton) {
    this.rootView = rootView;
    this.badConnectionWarningContainer = badConnectionWarningContainer;
    this.loader = loader;
    this.loaderPlaceholder = loaderPlaceholder;
    this.supportButton = supportButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.fragment_splash, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // Lookups stop at the first absent id with IllegalArgumentException, so no binding ever holds
    // only some of the views.
    return new FragmentSplashBinding((FrameLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.bad_connection_warning_container),
        ViewCompat.requireViewById(rootView, R.id.loader),
        ViewCompat.requireViewById(rootView, R.id.loader_placeholder),
        ViewCompat.requireViewById(rootView, R.id.support_button));
  }
}
