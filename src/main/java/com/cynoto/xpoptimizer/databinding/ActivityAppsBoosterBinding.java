/*
 * Wraps the activity_apps_booster layout in a holder that exposes six of its descendant views as
 * public final fields next to the LinearLayout root. Callers either go through inflate, which
 * builds the view tree and passes its root to bind, or call bind on a tree that already exists.
 * bind looks up each required id in a fixed order and throws on the first one that is absent, so
 * an instance can only exist once all six views have been found.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityAppsBoosterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flButton;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SwitchCompat scDisableOtherNotifications;

  @NonNull
  public final SwitchCompat scSwitch;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so instances come only from bind, which has already rejected any null lookup before
   * calling here.
   */
  private ActivityAppsBoosterBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flButton, @NonNull FrameLayout flContainerNativeBanner,
      @NonNull ImageView ivBack, @NonNull SwitchCompat scDisableOtherNotifications,
      @NonNull SwitchCompat scSwitch, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.flButton = flButton;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.scDisableOtherNotifications = scDisableOtherNotifications;
    this.scSwitch = scSwitch;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppsBoosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppsBoosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater fit the root's layout params to
    // parent while still returning the layout's own root. With true it would return parent, and
    // bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.activity_apps_booster, parent, false);
    // Attaching needs a non-null parent; a null parent with attachToParent true throws a
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppsBoosterBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still names the view that was not found.
    int id;
    // A null lookup breaks out of this labeled block and skips the return, landing on the throw
    // below. For example, if fl_button and fl_container_native_banner resolve but iv_back does
    // not, the block exits with id equal to R.id.iv_back.
    missingId: {
      id = R.id.fl_button;
      FrameLayout flButton = ViewBindings.findChildViewById(rootView, id);
      if (flButton == null) {
        break missingId;
      }

      id = R.id.fl_container_native_banner;
      FrameLayout flContainerNativeBanner = ViewBindings.findChildViewById(rootView, id);
      if (flContainerNativeBanner == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.sc_disable_other_notifications;
      SwitchCompat scDisableOtherNotifications = ViewBindings.findChildViewById(rootView, id);
      if (scDisableOtherNotifications == null) {
        break missingId;
      }

      id = R.id.sc_switch;
      SwitchCompat scSwitch = ViewBindings.findChildViewById(rootView, id);
      if (scSwitch == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityAppsBoosterBinding((LinearLayout) rootView, flButton,
          flContainerNativeBanner, ivBack, scDisableOtherNotifications, scSwitch, tvStatus);
    }
    // getResourceName returns the package:type/entry form, so the message ends in something like
    // package:id/iv_back. It throws if id is not a valid resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
