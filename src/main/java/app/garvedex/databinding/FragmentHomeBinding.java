package app.garvedex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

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

  @NonNull
  public final SwitchCompat ivSwitch;

  @NonNull
  public final LinearLayout timerRoot;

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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The id of the first missing view goes into the exception's message.
    int id;
    missingId: {
      id = R.id.btn_locations;
      Button btnLocations = ViewBindings.findChildViewById(rootView, id);
      if (btnLocations == null) {
        break missingId;
      }

      id = R.id.btn_menu;
      Button btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      SwitchCompat ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.timer_root;
      LinearLayout timerRoot = ViewBindings.findChildViewById(rootView, id);
      if (timerRoot == null) {
        break missingId;
      }

      id = R.id.timer_switcher1;
      TextSwitcher timerSwitcher1 = ViewBindings.findChildViewById(rootView, id);
      if (timerSwitcher1 == null) {
        break missingId;
      }

      id = R.id.timer_switcher2;
      TextSwitcher timerSwitcher2 = ViewBindings.findChildViewById(rootView, id);
      if (timerSwitcher2 == null) {
        break missingId;
      }

      id = R.id.timer_switcher3;
      TextSwitcher timerSwitcher3 = ViewBindings.findChildViewById(rootView, id);
      if (timerSwitcher3 == null) {
        break missingId;
      }

      id = R.id.timer_switcher4;
      TextSwitcher timerSwitcher4 = ViewBindings.findChildViewById(rootView, id);
      if (timerSwitcher4 == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new FragmentHomeBinding((LinearLayout) rootView,
          btnLocations,
          btnMenu,
          ivSwitch,
          timerRoot,
          timerSwitcher1,
          timerSwitcher2,
          timerSwitcher3,
          timerSwitcher4,
          tvCity,
          tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
