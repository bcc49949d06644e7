/*
 * Binds the item_app_network_usage layout, a FrameLayout root holding nine children: an icon, app
 * name and total texts, a progress bar with its FrameLayout holder, Wi-Fi and mobile data texts,
 * an inner LinearLayout and a divider. The inflate overloads inflate the layout and pass its root
 * to bind, which resolves each child once in a fixed order. bind either returns a holder whose
 * fields stay tied to that one view tree, or throws naming the first id it could not find.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ItemAppNetworkUsageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flUsageStatsProgress;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final ProgressBar pbUsageStatsProgress;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvUsageStatsProgressMobileData;

  @NonNull
  public final TextView tvUsageStatsProgressWifi;

  @NonNull
  public final View vDivider;

  private ItemAppNetworkUsageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flUsageStatsProgress, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llRoot, @NonNull ProgressBar pbUsageStatsProgress,
      @NonNull TextView tvAppName, @NonNull TextView tvTotal,
      @NonNull TextView tvUsageStatsProgressMobileData,
      @NonNull TextView tvUsageStatsProgressWifi, @NonNull View vDivider) {
    this.rootView = rootView;
    this.flUsageStatsProgress = flUsageStatsProgress;
    this.ivIcon = ivIcon;
    this.llRoot = llRoot;
    this.pbUsageStatsProgress = pbUsageStatsProgress;
    this.tvAppName = tvAppName;
    this.tvTotal = tvTotal;
    this.tvUsageStatsProgressMobileData = tvUsageStatsProgressMobileData;
    this.tvUsageStatsProgressWifi = tvUsageStatsProgressWifi;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppNetworkUsageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppNetworkUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent-derived layout params while leaving
    // attachment to the check below; requesting attachment with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_app_network_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppNetworkUsageBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, reported if that child view is missing.
    int id;
    // Each step stores its id before searching, so a break carries the id that failed; with nine
    // lookups in this order, a layout lacking both tv_total and v_divider reports tv_total, since
    // it comes sixth and the divider ninth.
    missingId: {
      id = R.id.fl_usage_stats_progress;
      FrameLayout flUsageStatsProgress = ViewBindings.findChildViewById(rootView, id);
      if (flUsageStatsProgress == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_root;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.pb_usage_stats_progress;
      ProgressBar pbUsageStatsProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbUsageStatsProgress == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_usage_stats_progress_mobile_data;
      TextView tvUsageStatsProgressMobileData = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageStatsProgressMobileData == null) {
        break missingId;
      }

      id = R.id.tv_usage_stats_progress_wifi;
      TextView tvUsageStatsProgressWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageStatsProgressWifi == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new ItemAppNetworkUsageBinding((FrameLayout) rootView, flUsageStatsProgress, ivIcon,
          llRoot, pbUsageStatsProgress, tvAppName, tvTotal, tvUsageStatsProgressMobileData,
          tvUsageStatsProgressWifi, vDivider);
    }
    // getResourceName maps the numeric id to its package:id/entry name so the message shows a
    // readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
