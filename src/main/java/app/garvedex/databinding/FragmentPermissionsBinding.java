/*
 * Binds fragment_permissions, which its own comment says serves both a full screen and a sheet.
 * bind casts the root to FrameLayout and requires seven ids, including a BottomSheetDragHandleView
 * from the Material library. Every lookup is mandatory, so any variant of the layout used with
 * this binding must include the drag handle too.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

/**
 * Views of fragment_permissions (full screen and sheet).
 */
public final class FragmentPermissionsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnContinue;

  /**
   * Typed as the Material BottomSheetDragHandleView, so the view at drag_handle must be that class
   * or a subclass.
   */
  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final LinearLayout rootContainer;

  /**
   * stateIcon, stateSubtitle and stateTitle are exposed separately, and the binding puts no
   * content on them.
   */
  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final TextView stateSubtitle;

  @NonNull
  public final TextView stateTitle;

  /**
   * Stores the root and the seven views as given, with no null or type checks beyond the
   * compiler's.
   */
  public FragmentPermissionsBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnContinue, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull LinearLayout rootContainer, @NonNull ImageView stateIcon,
      @NonNull TextView stateSubtitle, @NonNull TextView stateTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnContinue = btnContinue;
    this.dragHandle = dragHandle;
    this.rootContainer = rootContainer;
    this.stateIcon = stateIcon;
    this.stateSubtitle = stateSubtitle;
    this.stateTitle = stateTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.fragment_permissions, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentPermissionsBinding bind(@NonNull View rootView) {
    // The first missing id throws IllegalArgumentException, and the later lookups do not run.
    return new FragmentPermissionsBinding((FrameLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.btn_cancel),
        ViewCompat.requireViewById(rootView, R.id.btn_continue),
        ViewCompat.requireViewById(rootView, R.id.drag_handle),
        ViewCompat.requireViewById(rootView, R.id.root_container),
        ViewCompat.requireViewById(rootView, R.id.state_icon),
        ViewCompat.requireViewById(rootView, R.id.state_subtitle),
        ViewCompat.requireViewById(rootView, R.id.state_title));
  }
}
