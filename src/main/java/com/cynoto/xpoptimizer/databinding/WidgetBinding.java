/*
 * Gives typed access to the widget layout: a RelativeLayout root holding thirteen views found by
 * id. These are three FrameLayouts, one ImageView and nine TextViews, grouped by the boost, clean
 * and cool prefixes. Both inflate overloads inflate the layout and pass its root to bind, which
 * also wraps trees inflated elsewhere. bind builds the binding only after all thirteen lookups
 * succeed; the first miss ends the search and throws a NullPointerException naming that id.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class WidgetBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, which narrows the ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bind looks up the three FrameLayout fields first, so a layout missing several views reports a
   * FrameLayout id before any TextView id.
   */
  @NonNull
  public final FrameLayout widgetFlBoost;

  @NonNull
  public final FrameLayout widgetFlClean;

  @NonNull
  public final FrameLayout widgetFlCool;

  @NonNull
  public final ImageView widgetIvLaunchApp;

  /**
   * The nine TextView fields come in threes per prefix; none is optional, so removing one from the
   * layout makes bind throw.
   */
  @NonNull
  public final TextView widgetTvBoostRamPercents;

  @NonNull
  public final TextView widgetTvBoostRamValues;

  @NonNull
  public final TextView widgetTvBoostTitle;

  @NonNull
  public final TextView widgetTvCleanMemoryPercents;

  @NonNull
  public final TextView widgetTvCleanMemoryValues;

  @NonNull
  public final TextView widgetTvCleanTitle;

  @NonNull
  public final TextView widgetTvCoolTemperatureTitle;

  @NonNull
  public final TextView widgetTvCoolTemperatureValue;

  @NonNull
  public final TextView widgetTvCoolTitle;

  private WidgetBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout widgetFlBoost,
      @NonNull FrameLayout widgetFlClean, @NonNull FrameLayout widgetFlCool,
      @NonNull ImageView widgetIvLaunchApp, @NonNull TextView widgetTvBoostRamPercents,
      @NonNull TextView widgetTvBoostRamValues, @NonNull TextView widgetTvBoostTitle,
      @NonNull TextView widgetTvCleanMemoryPercents, @NonNull TextView widgetTvCleanMemoryValues,
      @NonNull TextView widgetTvCleanTitle, @NonNull TextView widgetTvCoolTemperatureTitle,
      @NonNull TextView widgetTvCoolTemperatureValue, @NonNull TextView widgetTvCoolTitle) {
    this.rootView = rootView;
    this.widgetFlBoost = widgetFlBoost;
    this.widgetFlClean = widgetFlClean;
    this.widgetFlCool = widgetFlCool;
    this.widgetIvLaunchApp = widgetIvLaunchApp;
    this.widgetTvBoostRamPercents = widgetTvBoostRamPercents;
    this.widgetTvBoostRamValues = widgetTvBoostRamValues;
    this.widgetTvBoostTitle = widgetTvBoostTitle;
    this.widgetTvCleanMemoryPercents = widgetTvCleanMemoryPercents;
    this.widgetTvCleanMemoryValues = widgetTvCleanMemoryValues;
    this.widgetTvCleanTitle = widgetTvCleanTitle;
    this.widgetTvCoolTemperatureTitle = widgetTvCoolTemperatureTitle;
    this.widgetTvCoolTemperatureValue = widgetTvCoolTemperatureValue;
    this.widgetTvCoolTitle = widgetTvCoolTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, leaving the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // addView below handles attachToParent rather than the inflater, so bind gets the same root
    // either way; attaching with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each of the thirteen lookups, so at any break it holds exactly the
    // id that was not found.
    missingId: {
      id = R.id.widget_fl_boost;
      FrameLayout widgetFlBoost = ViewBindings.findChildViewById(rootView, id);
      if (widgetFlBoost == null) {
        break missingId;
      }

      id = R.id.widget_fl_clean;
      FrameLayout widgetFlClean = ViewBindings.findChildViewById(rootView, id);
      if (widgetFlClean == null) {
        break missingId;
      }

      id = R.id.widget_fl_cool;
      FrameLayout widgetFlCool = ViewBindings.findChildViewById(rootView, id);
      if (widgetFlCool == null) {
        break missingId;
      }

      id = R.id.widget_iv_launch_app;
      ImageView widgetIvLaunchApp = ViewBindings.findChildViewById(rootView, id);
      if (widgetIvLaunchApp == null) {
        break missingId;
      }

      id = R.id.widget_tv_boost_ram_percents;
      TextView widgetTvBoostRamPercents = ViewBindings.findChildViewById(rootView, id);
      if (widgetTvBoostRamPercents == null) {
        break missingId;
      }

      id = R.id.widget_tv_boost_ram_values;
      TextView widgetTvBoostRamValues = ViewBindings.findChildViewById(rootView, id);
      if (widgetTvBoostRamValues == null) {
        break missingId;
      }

      id = R.id.widget_tv_boost_title;
      TextView widgetTvBoostTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTvBoostTitle == null) {
        break missingId;
      }

      // Example: if widget_tv_clean_memory_percents is absent, the seven lookups before it pass,
      // this one breaks, and the remaining five are never tried.
      id = R.id.widget_tv_clean_memory_percents;
      TextView widgetTvCleanMemoryPercents = ViewBindings.findChildViewById(rootView, id);
      if (widgetTvCleanMemoryPercents == null) {
        break missingId;
      }

      id = R.id.widget_tv_clean_memory_values;
      TextView widgetTvCleanMemoryValues = ViewBindings.findChildViewById(rootView, id);
      if (widgetTvCleanMemoryValues == null) {
        break missingId;
      }

      id = R.id.widget_tv_clean_title;
      TextView widgetTvCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTvCleanTitle == null) {
        break missingId;
      }

      id = R.id.widget_tv_cool_temperature_title;
      TextView widgetTvCoolTemperatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTvCoolTemperatureTitle == null) {
        break missingId;
      }

      id = R.id.widget_tv_cool_temperature_value;
      TextView widgetTvCoolTemperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (widgetTvCoolTemperatureValue == null) {
        break missingId;
      }

      id = R.id.widget_tv_cool_title;
      TextView widgetTvCoolTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetTvCoolTitle == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast requires the layout root to be a
      // RelativeLayout.
      return new WidgetBinding((RelativeLayout) rootView, widgetFlBoost, widgetFlClean, widgetFlCool,
          widgetIvLaunchApp, widgetTvBoostRamPercents, widgetTvBoostRamValues, widgetTvBoostTitle,
          widgetTvCleanMemoryPercents, widgetTvCleanMemoryValues, widgetTvCleanTitle, widgetTvCoolTemperatureTitle, widgetTvCoolTemperatureValue, widgetTvCoolTitle);
    }
    // The message carries the full package:type/entry resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
