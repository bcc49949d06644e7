/*
 * Gives typed access to the notification_bar layout: a LinearLayout root holding one Button and
 * three ImageViews, each found by id. The inflate overloads inflate the layout and hand the root
 * to bind; bind can also wrap a tree inflated elsewhere. It looks the four children up in a fixed
 * order, Button first. It returns a binding only when all four exist, and otherwise throws a
 * NullPointerException naming the first absent id.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class NotificationBarBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button notificationBarBCoolingTheDevice;

  @NonNull
  public final ImageView notificationBarIvAppsBooster;

  @NonNull
  public final ImageView notificationBarIvCheckApps;

  @NonNull
  public final ImageView notificationBarIvFunctions;

  private NotificationBarBinding(@NonNull LinearLayout rootView,
      @NonNull Button notificationBarBCoolingTheDevice,
      @NonNull ImageView notificationBarIvAppsBooster,
      @NonNull ImageView notificationBarIvCheckApps, @NonNull ImageView notificationBarIvFunctions) {
    this.rootView = rootView;
    this.notificationBarBCoolingTheDevice = notificationBarBCoolingTheDevice;
    this.notificationBarIvAppsBooster = notificationBarIvAppsBooster;
    this.notificationBarIvCheckApps = notificationBarIvCheckApps;
    this.notificationBarIvFunctions = notificationBarIvFunctions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; parent only supplies layout params for the
    // root, and the addView below does any attaching.
    View root = inflater.inflate(R.layout.notification_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup break out to one shared error path, where id holds
    // the id of the lookup that failed.
    missingId: {
      id = R.id.notification_bar_b_cooling_the_device;
      Button notificationBarBCoolingTheDevice = ViewBindings.findChildViewById(rootView, id);
      if (notificationBarBCoolingTheDevice == null) {
        break missingId;
      }

      id = R.id.notification_bar_iv_apps_booster;
      ImageView notificationBarIvAppsBooster = ViewBindings.findChildViewById(rootView, id);
      if (notificationBarIvAppsBooster == null) {
        break missingId;
      }

      id = R.id.notification_bar_iv_check_apps;
      // Reached only once the Button and the first ImageView were found; a miss here reports
      // notification_bar_iv_check_apps.
      ImageView notificationBarIvCheckApps = ViewBindings.findChildViewById(rootView, id);
      if (notificationBarIvCheckApps == null) {
        break missingId;
      }

      id = R.id.notification_bar_iv_functions;
      ImageView notificationBarIvFunctions = ViewBindings.findChildViewById(rootView, id);
      if (notificationBarIvFunctions == null) {
        break missingId;
      }

      // All four children were found; the cast requires the layout root to be a LinearLayout.
      return new NotificationBarBinding((LinearLayout) rootView, notificationBarBCoolingTheDevice,
          notificationBarIvAppsBooster, notificationBarIvCheckApps, notificationBarIvFunctions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
