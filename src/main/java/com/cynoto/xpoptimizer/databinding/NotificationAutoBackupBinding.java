/*
 * Gives typed access to the notification_auto_backup layout: a LinearLayout root with one
 * ImageView and one TextView found by id. The binding comes from either inflate overload, or from
 * a direct bind on an existing tree. bind checks the ImageView first and the TextView second, and
 * throws a NullPointerException naming whichever id is absent, so a returned binding never holds a
 * missing view.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class NotificationAutoBackupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView notificationAutoBackupIvCancel;

  @NonNull
  public final TextView notificationAutoBackupTvInfo;

  private NotificationAutoBackupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView notificationAutoBackupIvCancel,
      @NonNull TextView notificationAutoBackupTvInfo) {
    this.rootView = rootView;
    this.notificationAutoBackupIvCancel = notificationAutoBackupIvCancel;
    this.notificationAutoBackupTvInfo = notificationAutoBackupTvInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationAutoBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationAutoBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_auto_backup, parent, false);
    // Attaching is done here rather than by the inflater, so bind sees the same freshly inflated
    // root either way; parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationAutoBackupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.notification_auto_backup_iv_cancel;
      ImageView notificationAutoBackupIvCancel = ViewBindings.findChildViewById(rootView, id);
      if (notificationAutoBackupIvCancel == null) {
        break missingId;
      }

      id = R.id.notification_auto_backup_tv_info;
      TextView notificationAutoBackupTvInfo = ViewBindings.findChildViewById(rootView, id);
      if (notificationAutoBackupTvInfo == null) {
        break missingId;
      }

      return new NotificationAutoBackupBinding((LinearLayout) rootView,
          notificationAutoBackupIvCancel, notificationAutoBackupTvInfo);
    }
    // Example: if only the TextView is missing, the ImageView lookup passed and id was then set to
    // notification_auto_backup_tv_info, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
