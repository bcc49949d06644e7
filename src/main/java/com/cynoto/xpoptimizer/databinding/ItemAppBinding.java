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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

/**
 * Binds item_app, the app row shared by the apps manager, the app lock manager, the notifications
 * manager and the VPN app chooser. The root is a FrameLayout and llRoot is a child of it, so a row
 * can hide its content while the root keeps its click listener. Each screen shows only the icons it
 * needs.
 */
public final class ItemAppBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivAppDetailsActivityOpen;

  @NonNull
  public final ImageView ivAppLock;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivNotificationsEnabling;

  @NonNull
  public final ImageView ivSaveBackup;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivWhitelisted;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final View vDivider;

  private ItemAppBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivAppDetailsActivityOpen,
      @NonNull ImageView ivAppLock, @NonNull ImageView ivDelete, @NonNull ImageView ivIcon,
      @NonNull ImageView ivNotificationsEnabling, @NonNull ImageView ivSaveBackup,
      @NonNull ImageView ivShare, @NonNull ImageView ivWhitelisted, @NonNull LinearLayout llRoot,
      @NonNull TextView tvAppName, @NonNull TextView tvInfo, @NonNull View vDivider) {
    this.rootView = rootView;
    this.ivAppDetailsActivityOpen = ivAppDetailsActivityOpen;
    this.ivAppLock = ivAppLock;
    this.ivDelete = ivDelete;
    this.ivIcon = ivIcon;
    this.ivNotificationsEnabling = ivNotificationsEnabling;
    this.ivSaveBackup = ivSaveBackup;
    this.ivShare = ivShare;
    this.ivWhitelisted = ivWhitelisted;
    this.llRoot = llRoot;
    this.tvAppName = tvAppName;
    this.tvInfo = tvInfo;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent's layout params still apply. The add below runs
    // only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, reported if that child view is missing.
    int id;
    // The first child id not found ends the block and is the one reported.
    missingId: {
      id = R.id.iv_app_details_activity_open;
      ImageView ivAppDetailsActivityOpen = ViewBindings.findChildViewById(rootView, id);
      if (ivAppDetailsActivityOpen == null) {
        break missingId;
      }

      id = R.id.iv_app_lock;
      ImageView ivAppLock = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLock == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_notifications_enabling;
      ImageView ivNotificationsEnabling = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationsEnabling == null) {
        break missingId;
      }

      id = R.id.iv_save_backup;
      ImageView ivSaveBackup = ViewBindings.findChildViewById(rootView, id);
      if (ivSaveBackup == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_whitelisted;
      ImageView ivWhitelisted = ViewBindings.findChildViewById(rootView, id);
      if (ivWhitelisted == null) {
        break missingId;
      }

      id = R.id.ll_root;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a FrameLayout.
      return new ItemAppBinding((FrameLayout) rootView, ivAppDetailsActivityOpen, ivAppLock,
          ivDelete, ivIcon, ivNotificationsEnabling, ivSaveBackup, ivShare, ivWhitelisted, llRoot,
          tvAppName, tvInfo, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
