/*
 * Collects eleven views of fragment_home into final fields, so a screen can drive them without
 * repeated lookups. inflate builds a tree with no parent and delegates to bind, which casts the
 * root to LinearLayout and resolves each id in the order of the constructor's parameters. No view
 * is optional, so any variant of fragment_home used with this binding has to hold all ten ids.
 */
package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.viewbinding.ViewBinding;

import app.garvedex.io.R;

/**
 * Views of fragment_home.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnLocations;

  @NonNull
  public final Button btnMenu;

  /**
   * Typed as SwitchCompat, so the view at iv_switch must be that class or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat ivSwitch;

  @NonNull
  public final LinearLayout timerRoot;

  /**
   * A TextSwitcher holds two child views and swaps between them on setText. The binding exposes
   * only the switcher, not those children.
   */
  @NonNull
  public final TextSwitcher timerSwitcher1;

  @NonNull
  public final TextSwitcher timerSwitcher2;

  @NonNull
  public final TextSwitcher timerSwitcher3;

  @NonNull
  public final TextSwitcher timerSwitcher4;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvStatus;

  /**
   * Fields are assigned exactly as passed. Several parameters share a type (two Buttons, four
   * TextSwitchers, two TextViews), so a swapped argument still compiles; the order must match
   * bind's lookups.
   */
  public FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull Button btnLocations,
      @NonNull Button btnMenu, @NonNull SwitchCompat ivSwitch, @NonNull LinearLayout timerRoot,
      @NonNull TextSwitcher timerSwitcher1, @NonNull TextSwitcher timerSwitcher2,
      @NonNull TextSwitcher timerSwitcher3, @NonNull TextSwitcher timerSwitcher4,
      @NonNull TextView tvCity, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnLocations = btnLocations;
    this.btnMenu = btnMenu;
    this.ivSwitch = ivSwitch;
    this.timerRoot = timerRoot;
    this.timerSwitcher1 = timerSwitcher1;
    this.timerSwitcher2 = timerSwitcher2;
    this.timerSwitcher3 = timerSwitcher3;
    this.timerSwitcher4 = timerSwitcher4;
    this.tvCity = tvCity;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.fragment_home, null, false));
  }

  /** Throws IllegalArgumentException when the layout lacks one of the views. */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Lookups run left to right and stop at the first missing id with IllegalArgumentException, so
    // no partial binding is returned.
    return new FragmentHomeBinding((LinearLayout) rootView,
        ViewCompat.requireViewById(rootView, R.id.btn_locations),
        ViewCompat.requireViewById(rootView, R.id.btn_menu),
        ViewCompat.requireViewById(rootView, R.id.iv_switch),
        ViewCompat.requireViewById(rootView, R.id.timer_root),
        ViewCompat.requireViewById(rootView, R.id.timer_switcher1),
        ViewCompat.requireViewById(rootView, R.id.timer_switcher2),
        ViewCompat.requireViewById(rootView, R.id.timer_switcher3),
        ViewCompat.requireViewById(rootView, R.id.timer_switcher4),
        ViewCompat.requireViewById(rootView, R.id.tv_city),
        ViewCompat.requireViewById(rootView, R.id.tv_status));
  }
}
