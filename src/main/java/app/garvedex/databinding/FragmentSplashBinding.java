package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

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

  @NonNull
  public final View loaderPlaceholder;

  @NonNull
  public final Button supportButton;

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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // The id of the first missing view goes into the exception's message.
    int id;
    missingId: {
      id = R.id.bad_connection_warning_container;
      LinearLayout badConnectionWarningContainer = ViewBindings.findChildViewById(rootView, id);
      if (badConnectionWarningContainer == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loader_placeholder;
      View loaderPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (loaderPlaceholder == null) {
        break missingId;
      }

      id = R.id.support_button;
      Button supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      return new FragmentSplashBinding((FrameLayout) rootView,
          badConnectionWarningContainer,
          loader,
          loaderPlaceholder,
          supportButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
