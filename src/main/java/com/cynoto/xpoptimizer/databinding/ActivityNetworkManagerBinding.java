/*
 * Holds typed references to the views of the network manager screen so that callers can reach them
 * without repeated lookups. A caller gets an instance through an inflate method, which inflates
 * R.layout.activity_network_manager and passes the root to bind. A caller can also call bind
 * directly on a view tree that already exists. bind resolves 25 required child IDs in a fixed
 * order and builds the binding only when every one is found; otherwise it throws and names the
 * first ID it could not find. Once built, the instance does not change: the private constructor
 * sets every field once, and every field is final.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

/**
 * Implements ViewBinding, so code that only knows that interface can still reach the root through
 * getRoot.
 */
public final class ActivityNetworkManagerBinding implements ViewBinding {
  /**
   * The layout's top-level view. It is private and exposed only through getRoot, which returns it
   * as a LinearLayout. bind casts whatever root it receives to this type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is final and non-null once bind succeeds. Each one points into the
   * same view tree as rootView, so it is only meaningful while that tree is in use.
   */
  @NonNull
  public final Button bUsageStatsPeriod;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final FrameLayout flSelectedNetworkSpeed;

  @NonNull
  public final FrameLayout flShowUsageStats;

  @NonNull
  public final FrameLayout flUsageStatsProgress;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSelectedNetwork;

  @NonNull
  public final LinearLayout llChooseNetwork;

  @NonNull
  public final LinearLayout llSelectedNetwork;

  @NonNull
  public final LinearLayout llSelectedNetworkConnectedDevices;

  @NonNull
  public final LinearLayout llSelectedNetworkFixNetwork;

  @NonNull
  public final LinearLayout llSelectedNetworkSecurityScan;

  @NonNull
  public final LinearLayout llSelectedNetworkVpn;

  @NonNull
  public final LinearLayout llUsageStats;

  @NonNull
  public final ProgressBar pbUsageStatsLoading;

  @NonNull
  public final ProgressBar pbUsageStatsProgress;

  @NonNull
  public final RecyclerView rvUsageStats;

  @NonNull
  public final SwitchCompat scSwitchMobileData;

  @NonNull
  public final SwitchCompat scSwitchWiFi;

  @NonNull
  public final TextView tvSelectedNetworkConnectedDevices;

  @NonNull
  public final TextView tvSelectedNetworkDownloadSpeed;

  @NonNull
  public final TextView tvSelectedNetworkType;

  @NonNull
  public final TextView tvSelectedNetworkUploadSpeed;

  @NonNull
  public final TextView tvUsageStatsProgressMobileData;

  @NonNull
  public final TextView tvUsageStatsProgressWifi;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor only stores references and performs no lookups of its own.
   */
  private ActivityNetworkManagerBinding(@NonNull LinearLayout rootView,
      @NonNull Button bUsageStatsPeriod, @NonNull FrameLayout flContainerNativeBanner,
      @NonNull FrameLayout flSelectedNetworkSpeed, @NonNull FrameLayout flShowUsageStats,
      @NonNull FrameLayout flUsageStatsProgress, @NonNull ImageView ivBack,
      @NonNull ImageView ivSelectedNetwork, @NonNull LinearLayout llChooseNetwork,
      @NonNull LinearLayout llSelectedNetwork,
      @NonNull LinearLayout llSelectedNetworkConnectedDevices,
      @NonNull LinearLayout llSelectedNetworkFixNetwork,
      @NonNull LinearLayout llSelectedNetworkSecurityScan,
      @NonNull LinearLayout llSelectedNetworkVpn, @NonNull LinearLayout llUsageStats,
      @NonNull ProgressBar pbUsageStatsLoading, @NonNull ProgressBar pbUsageStatsProgress,
      @NonNull RecyclerView rvUsageStats, @NonNull SwitchCompat scSwitchMobileData,
      @NonNull SwitchCompat scSwitchWiFi, @NonNull TextView tvSelectedNetworkConnectedDevices,
      @NonNull TextView tvSelectedNetworkDownloadSpeed, @NonNull TextView tvSelectedNetworkType,
      @NonNull TextView tvSelectedNetworkUploadSpeed,
      @NonNull TextView tvUsageStatsProgressMobileData,
      @NonNull TextView tvUsageStatsProgressWifi) {
    this.rootView = rootView;
    this.bUsageStatsPeriod = bUsageStatsPeriod;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.flSelectedNetworkSpeed = flSelectedNetworkSpeed;
    this.flShowUsageStats = flShowUsageStats;
    this.flUsageStatsProgress = flUsageStatsProgress;
    this.ivBack = ivBack;
    this.ivSelectedNetwork = ivSelectedNetwork;
    this.llChooseNetwork = llChooseNetwork;
    this.llSelectedNetwork = llSelectedNetwork;
    this.llSelectedNetworkConnectedDevices = llSelectedNetworkConnectedDevices;
    this.llSelectedNetworkFixNetwork = llSelectedNetworkFixNetwork;
    this.llSelectedNetworkSecurityScan = llSelectedNetworkSecurityScan;
    this.llSelectedNetworkVpn = llSelectedNetworkVpn;
    this.llUsageStats = llUsageStats;
    this.pbUsageStatsLoading = pbUsageStatsLoading;
    this.pbUsageStatsProgress = pbUsageStatsProgress;
    this.rvUsageStats = rvUsageStats;
    this.scSwitchMobileData = scSwitchMobileData;
    this.scSwitchWiFi = scSwitchWiFi;
    this.tvSelectedNetworkConnectedDevices = tvSelectedNetworkConnectedDevices;
    this.tvSelectedNetworkDownloadSpeed = tvSelectedNetworkDownloadSpeed;
    this.tvSelectedNetworkType = tvSelectedNetworkType;
    this.tvSelectedNetworkUploadSpeed = tvSelectedNetworkUploadSpeed;
    this.tvUsageStatsProgressMobileData = tvUsageStatsProgressMobileData;
    this.tvUsageStatsProgressWifi = tvUsageStatsProgressWifi;
  }

  /**
   * Returns the view that bind received, cast to LinearLayout. It returns the same instance on
   * every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the layout is inflated detached, and the caller must attach the
   * returned root itself. With a null parent, the inflater has no container from which to build
   * layout params for the root.
   */
  @NonNull
  public static ActivityNetworkManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always passed as false and the view is added by hand below. This way root is
    // always the layout's own root rather than parent, which is what inflate with true would
    // return, and bind receives the LinearLayout it casts to. Passing parent still lets the
    // inflater build layout params from it.
    View root = inflater.inflate(R.layout.activity_network_manager, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree whose root is a LinearLayout. A root of another type passes
   * every lookup and then fails with a ClassCastException at the constructor call.
   */
  @NonNull
  public static ActivityNetworkManagerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out of the block and report its ID.
    int id;
    // The labeled block lets each failed lookup jump to the single error path after it while id
    // still holds the ID that failed. The block can never complete normally, because its last
    // statement returns.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. For example, if both iv_back
      // and rv_usage_stats are absent, only iv_back is reported.
      id = R.id.b_usage_stats_period;
      // The result is assigned through a generic return type. A view found under a matching ID but
      // of another class therefore fails here with a ClassCastException, not with the missing-view
      // error below.
      Button bUsageStatsPeriod = ViewBindings.findChildViewById(rootView, id);
      if (bUsageStatsPeriod == null) {
        break missingId;
      }

      id = R.id.fl_container_native_banner;
      FrameLayout flContainerNativeBanner = ViewBindings.findChildViewById(rootView, id);
      if (flContainerNativeBanner == null) {
        break missingId;
      }

      id = R.id.fl_selected_network_speed;
      FrameLayout flSelectedNetworkSpeed = ViewBindings.findChildViewById(rootView, id);
      if (flSelectedNetworkSpeed == null) {
        break missingId;
      }

      id = R.id.fl_show_usage_stats;
      FrameLayout flShowUsageStats = ViewBindings.findChildViewById(rootView, id);
      if (flShowUsageStats == null) {
        break missingId;
      }

      id = R.id.fl_usage_stats_progress;
      FrameLayout flUsageStatsProgress = ViewBindings.findChildViewById(rootView, id);
      if (flUsageStatsProgress == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_selected_network;
      ImageView ivSelectedNetwork = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedNetwork == null) {
        break missingId;
      }

      id = R.id.ll_choose_network;
      LinearLayout llChooseNetwork = ViewBindings.findChildViewById(rootView, id);
      if (llChooseNetwork == null) {
        break missingId;
      }

      id = R.id.ll_selected_network;
      LinearLayout llSelectedNetwork = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedNetwork == null) {
        break missingId;
      }

      id = R.id.ll_selected_network_connected_devices;
      LinearLayout llSelectedNetworkConnectedDevices = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedNetworkConnectedDevices == null) {
        break missingId;
      }

      id = R.id.ll_selected_network_fix_network;
      LinearLayout llSelectedNetworkFixNetwork = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedNetworkFixNetwork == null) {
        break missingId;
      }

      id = R.id.ll_selected_network_security_scan;
      LinearLayout llSelectedNetworkSecurityScan = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedNetworkSecurityScan == null) {
        break missingId;
      }

      id = R.id.ll_selected_network_vpn;
      LinearLayout llSelectedNetworkVpn = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedNetworkVpn == null) {
        break missingId;
      }

      id = R.id.ll_usage_stats;
      LinearLayout llUsageStats = ViewBindings.findChildViewById(rootView, id);
      if (llUsageStats == null) {
        break missingId;
      }

      id = R.id.pb_usage_stats_loading;
      ProgressBar pbUsageStatsLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbUsageStatsLoading == null) {
        break missingId;
      }

      id = R.id.pb_usage_stats_progress;
      ProgressBar pbUsageStatsProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbUsageStatsProgress == null) {
        break missingId;
      }

      // This class attaches no adapter or layout manager to the RecyclerView; it only hands back
      // the reference.
      id = R.id.rv_usage_stats;
      RecyclerView rvUsageStats = ViewBindings.findChildViewById(rootView, id);
      if (rvUsageStats == null) {
        break missingId;
      }

      id = R.id.sc_switch_mobile_data;
      SwitchCompat scSwitchMobileData = ViewBindings.findChildViewById(rootView, id);
      if (scSwitchMobileData == null) {
        break missingId;
      }

      id = R.id.sc_switch_wi_fi;
      SwitchCompat scSwitchWiFi = ViewBindings.findChildViewById(rootView, id);
      if (scSwitchWiFi == null) {
        break missingId;
      }

      id = R.id.tv_selected_network_connected_devices;
      TextView tvSelectedNetworkConnectedDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedNetworkConnectedDevices == null) {
        break missingId;
      }

      id = R.id.tv_selected_network_download_speed;
      TextView tvSelectedNetworkDownloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedNetworkDownloadSpeed == null) {
        break missingId;
      }

      id = R.id.tv_selected_network_type;
      TextView tvSelectedNetworkType = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedNetworkType == null) {
        break missingId;
      }

      id = R.id.tv_selected_network_upload_speed;
      TextView tvSelectedNetworkUploadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedNetworkUploadSpeed == null) {
        break missingId;
      }

      id = R.id.tv_usage_stats_progress_mobile_data;
      TextView tvUsageStatsProgressMobileData = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageStatsProgressMobileData == null) {
        break missingId;
      }

      // Last required lookup. Reaching the return below means all 25 child IDs resolved to
      // non-null views.
      id = R.id.tv_usage_stats_progress_wifi;
      TextView tvUsageStatsProgressWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageStatsProgressWifi == null) {
        break missingId;
      }

      // Casting rootView is the last step that can fail. Because it is not checked earlier, a root
      // that is not a LinearLayout still goes through all 25 lookups first.
      return new ActivityNetworkManagerBinding((LinearLayout) rootView, bUsageStatsPeriod,
          flContainerNativeBanner, flSelectedNetworkSpeed, flShowUsageStats,
          flUsageStatsProgress, ivBack, ivSelectedNetwork, llChooseNetwork, llSelectedNetwork,
          llSelectedNetworkConnectedDevices, llSelectedNetworkFixNetwork,
          llSelectedNetworkSecurityScan, llSelectedNetworkVpn, llUsageStats, pbUsageStatsLoading,
          pbUsageStatsProgress, rvUsageStats, scSwitchMobileData, scSwitchWiFi,
          tvSelectedNetworkConnectedDevices, tvSelectedNetworkDownloadSpeed, tvSelectedNetworkType,
          tvSelectedNetworkUploadSpeed, tvUsageStatsProgressMobileData, tvUsageStatsProgressWifi);
    }
    // Converts the numeric ID into its resource name, in package:type/entry form, so that the
    // message identifies the view. getResourceName itself throws Resources.NotFoundException if
    // these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers of inflate or bind have no checked
    // exception to declare. No partly built binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
