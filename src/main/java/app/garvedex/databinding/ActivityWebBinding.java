/*
 * Gives typed access to the activity_web tree. inflate builds it with no parent, bind casts the
 * root to LinearLayout and finds the close text view and the WebView by id, and the constructor
 * stores what it receives.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

/**
 * Views of activity_web.
 */
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView ivClose;

  @NonNull
  public final WebView webFaq;

  public ActivityWebBinding(@NonNull LinearLayout rootView, @NonNull TextView ivClose,
      @NonNull WebView webFaq) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.webFaq = webFaq;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_web, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Arguments are evaluated left to right, so the first missing id throws before any object
    // exists. A view whose class does not match its field type fails with ClassCastException
    // instead.
    return new ActivityWebBinding((LinearLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.iv_close),
        ViewCompat.requireViewById(rootView, R.id.web_faq));
  }
}
