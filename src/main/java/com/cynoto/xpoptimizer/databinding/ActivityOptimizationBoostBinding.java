/*
 * Binds the activity_optimization_boost layout, whose root is a LinearLayout, to seventeen typed
 * final fields. These include a NestedScrollView, a RecyclerView and a CircleProgressBar from the
 * com.mrn.customprogressbar library. Both inflate overloads build the tree from that layout and
 * pass its root to bind. bind looks up every child by id in field order, stops at the first one it
 * cannot find, and throws with that view's resource name. Otherwise it calls the private
 * constructor, which only stores the references; no adapter, listener or text is set here.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.mrn.customprogressbar.CircleProgressBar;

public final class ActivityOptimizationBoostBinding implements ViewBinding {
  /**
   * Typed as LinearLayout so that getRoot returns that type; bind's cast makes a different root
   * type fail at bind time.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bRunFullStoppingAppsAndClearingCache;

  /**
   * The view with id cpb_progress must be a CircleProgressBar or a subclass; the generic lookup's
   * result is cast on assignment in bind, so any other class throws ClassCastException there.
   */
  @NonNull
  public final CircleProgressBar cpbProgress;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final FrameLayout flRunFullStoppingAppsAndClearingCache;

  @NonNull
  public final FrameLayout flScreenProcess;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFinishCacheChevron;

  @NonNull
  public final ImageView ivIcLauncher;

  @NonNull
  public final LinearLayout llFinishCache;

  /**
   * Held only as a reference; this class does not change its visibility or scroll position.
   */
  @NonNull
  public final NestedScrollView nsvScreenFinish;

  /**
   * The binding only holds this RecyclerView; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView rvStoppedAppsList;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvFinishCache;

  @NonNull
  public final TextView tvFinishCacheFolders;

  @NonNull
  public final TextView tvFinishStoppedApps;

  @NonNull
  public final TextView tvPercents;

  @NonNull
  public final TextView tvProcessStoppedApps;

  /**
   * Private and reached only from bind, after each of the seventeen views has been found; the
   * arguments follow field order.
   */
  private ActivityOptimizationBoostBinding(@NonNull LinearLayout rootView,
      @NonNull Button bRunFullStoppingAppsAndClearingCache, @NonNull CircleProgressBar cpbProgress,
      @NonNull FrameLayout flContainerNativeBanner,
      @NonNull FrameLayout flRunFullStoppingAppsAndClearingCache,
      @NonNull FrameLayout flScreenProcess, @NonNull ImageView ivBack,
      @NonNull ImageView ivFinishCacheChevron, @NonNull ImageView ivIcLauncher,
      @NonNull LinearLayout llFinishCache, @NonNull NestedScrollView nsvScreenFinish,
      @NonNull RecyclerView rvStoppedAppsList, @NonNull TextView tvAppName,
      @NonNull TextView tvFinishCache, @NonNull TextView tvFinishCacheFolders,
      @NonNull TextView tvFinishStoppedApps, @NonNull TextView tvPercents,
      @NonNull TextView tvProcessStoppedApps) {
    this.rootView = rootView;
    this.bRunFullStoppingAppsAndClearingCache = bRunFullStoppingAppsAndClearingCache;
    this.cpbProgress = cpbProgress;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.flRunFullStoppingAppsAndClearingCache = flRunFullStoppingAppsAndClearingCache;
    this.flScreenProcess = flScreenProcess;
    this.ivBack = ivBack;
    this.ivFinishCacheChevron = ivFinishCacheChevron;
    this.ivIcLauncher = ivIcLauncher;
    this.llFinishCache = llFinishCache;
    this.nsvScreenFinish = nsvScreenFinish;
    this.rvStoppedAppsList = rvStoppedAppsList;
    this.tvAppName = tvAppName;
    this.tvFinishCache = tvFinishCache;
    this.tvFinishCacheFolders = tvFinishCacheFolders;
    this.tvFinishStoppedApps = tvFinishStoppedApps;
    this.tvPercents = tvPercents;
    this.tvProcessStoppedApps = tvProcessStoppedApps;
  }

  /**
   * Returns the LinearLayout that was given to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is detached and has no layout params taken from a
   * container.
   */
  @NonNull
  public static ActivityOptimizationBoostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOptimizationBoostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets the root take layout params from parent without
    // being added; adding happens below.
    View root = inflater.inflate(R.layout.activity_optimization_boost, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it; the root is
    // added before bind checks its children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order runs from b_run_full_stopping_apps_and_clearing_cache to tv_process_stopped_apps.
   * If cpb_progress and tv_percents were both absent, the message would name only cpb_progress,
   * because it is checked first.
   */
  @NonNull
  public static ActivityOptimizationBoostBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first lookup; id is assigned before each lookup so that a break leaves the failing id
      // in place.
      id = R.id.b_run_full_stopping_apps_and_clearing_cache;
      Button bRunFullStoppingAppsAndClearingCache = ViewBindings.findChildViewById(rootView, id);
      if (bRunFullStoppingAppsAndClearingCache == null) {
        break missingId;
      }

      id = R.id.cpb_progress;
      CircleProgressBar cpbProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpbProgress == null) {
        break missingId;
      }

      id = R.id.fl_container_native_banner;
      FrameLayout flContainerNativeBanner = ViewBindings.findChildViewById(rootView, id);
      if (flContainerNativeBanner == null) {
        break missingId;
      }

      id = R.id.fl_run_full_stopping_apps_and_clearing_cache;
      FrameLayout flRunFullStoppingAppsAndClearingCache = ViewBindings.findChildViewById(rootView, id);
      if (flRunFullStoppingAppsAndClearingCache == null) {
        break missingId;
      }

      id = R.id.fl_screen_process;
      FrameLayout flScreenProcess = ViewBindings.findChildViewById(rootView, id);
      if (flScreenProcess == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_finish_cache_chevron;
      ImageView ivFinishCacheChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivFinishCacheChevron == null) {
        break missingId;
      }

      id = R.id.iv_ic_launcher;
      ImageView ivIcLauncher = ViewBindings.findChildViewById(rootView, id);
      if (ivIcLauncher == null) {
        break missingId;
      }

      id = R.id.ll_finish_cache;
      LinearLayout llFinishCache = ViewBindings.findChildViewById(rootView, id);
      if (llFinishCache == null) {
        break missingId;
      }

      id = R.id.nsv_screen_finish;
      NestedScrollView nsvScreenFinish = ViewBindings.findChildViewById(rootView, id);
      if (nsvScreenFinish == null) {
        break missingId;
      }

      id = R.id.rv_stopped_apps_list;
      RecyclerView rvStoppedAppsList = ViewBindings.findChildViewById(rootView, id);
      if (rvStoppedAppsList == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_finish_cache;
      TextView tvFinishCache = ViewBindings.findChildViewById(rootView, id);
      if (tvFinishCache == null) {
        break missingId;
      }

      id = R.id.tv_finish_cache_folders;
      TextView tvFinishCacheFolders = ViewBindings.findChildViewById(rootView, id);
      if (tvFinishCacheFolders == null) {
        break missingId;
      }

      id = R.id.tv_finish_stopped_apps;
      TextView tvFinishStoppedApps = ViewBindings.findChildViewById(rootView, id);
      if (tvFinishStoppedApps == null) {
        break missingId;
      }

      id = R.id.tv_percents;
      TextView tvPercents = ViewBindings.findChildViewById(rootView, id);
      if (tvPercents == null) {
        break missingId;
      }

      id = R.id.tv_process_stopped_apps;
      TextView tvProcessStoppedApps = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessStoppedApps == null) {
        break missingId;
      }

      // Reached only when none of the seventeen lookups broke out of the block. A root that is not
      // a LinearLayout throws ClassCastException at this cast.
      return new ActivityOptimizationBoostBinding((LinearLayout) rootView,
          bRunFullStoppingAppsAndClearingCache, cpbProgress, flContainerNativeBanner,
          flRunFullStoppingAppsAndClearingCache, flScreenProcess, ivBack, ivFinishCacheChevron,
          ivIcLauncher, llFinishCache, nsvScreenFinish, rvStoppedAppsList, tvAppName, tvFinishCache,
          tvFinishCacheFolders, tvFinishStoppedApps, tvPercents, tvProcessStoppedApps);
    }
    // Turns the failing numeric id into its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException whose message is the fixed prefix
    // followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
