/*
 * Holds the views of one server-list row so callers reach them as fields instead of searching by
 * id. inflate builds the row from item_server, adds it to parent only when asked, then hands the
 * root to bind. bind finds each child by id once, and the same root view fills both rootView and
 * llMain.
 */
package app.garvedex.io.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

/**
 * Views of item_server: one row of the server list.
 */
public final class ItemServerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvState;

  public ItemServerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelect,
      @NonNull LinearLayout llMain, @NonNull TextView tvCity, @NonNull TextView tvLocation,
      @NonNull TextView tvState) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.llMain = llMain;
    this.tvCity = tvCity;
    this.tvLocation = tvLocation;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false and calling addView afterwards still lets parent supply layout
    // params, and leaves attaching to the flag; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static ItemServerBinding bind(@NonNull View rootView) {
    // The root is cast to LinearLayout and passed twice, as the row's root and as llMain, so a
    // layout whose root is another view type fails here with ClassCastException.
    return new ItemServerBinding((LinearLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.iv_select),
        (LinearLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.tv_city),
        ViewCompat.requireViewById(rootView, R.id.tv_location),
        ViewCompat.requireViewById(rootView, R.id.tv_state));
  }
}
