/*
 * Gives typed access to the overlay_stopping_apps layout: a LinearLayout root and one TextView,
 * tvPercents, found by id. Both inflate overloads hand the root to bind, which returns a binding
 * only if that TextView exists below the root.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class OverlayStoppingAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPercents;

  private OverlayStoppingAppsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPercents) {
    this.rootView = rootView;
    this.tvPercents = tvPercents;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayStoppingAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayStoppingAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater; parent only supplies the root's layout params, and
    // addView attaches when asked.
    View root = inflater.inflate(R.layout.overlay_stopping_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayStoppingAppsBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labelled block has one exit: a missing tv_percents breaks to the
    // error path with id still holding R.id.tv_percents.
    missingId: {
      id = R.id.tv_percents;
      TextView tvPercents = ViewBindings.findChildViewById(rootView, id);
      if (tvPercents == null) {
        break missingId;
      }

      return new OverlayStoppingAppsBinding((LinearLayout) rootView, tvPercents);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
