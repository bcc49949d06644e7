/*
 * Holds the views of the activity_apps_manager layout: sixteen required descendants plus the
 * LinearLayout root, mixing spinners, an EditText, floating action buttons, image views, nested
 * LinearLayouts, two RecyclerViews and a TextView. inflate creates the view tree and delegates to
 * bind. bind resolves every id one by one and either builds the holder with all sixteen references
 * or stops at the first missing view and reports it by resource name. Because every field is final
 * and assigned only in the private constructor, a binding's references stay fixed to the tree it
 * was bound against.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityAppsManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatSpinner acsTypeApps;

  @NonNull
  public final AppCompatSpinner acsTypeSort;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FloatingActionButton fabToSearch;

  @NonNull
  public final FloatingActionButton fabWhitelist;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBatteryUsage;

  @NonNull
  public final ImageView ivDataUsage;

  @NonNull
  public final ImageView ivSearchCross;

  @NonNull
  public final ImageView ivWhitelistClose;

  @NonNull
  public final LinearLayout llSearchPanel;

  @NonNull
  public final LinearLayout llWhitelist;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RecyclerView rvWhitelist;

  @NonNull
  public final TextView tvCountAndSize;

  /**
   * Argument order must match the call in bind exactly. Several parameters share a type, such as
   * the two spinners, five ImageViews and two RecyclerViews, so swapping two of them still
   * compiles but wires the wrong view to a field.
   */
  private ActivityAppsManagerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSpinner acsTypeApps, @NonNull AppCompatSpinner acsTypeSort,
      @NonNull EditText etSearch, @NonNull FloatingActionButton fabToSearch,
      @NonNull FloatingActionButton fabWhitelist, @NonNull FrameLayout flContainerNativeBanner,
      @NonNull ImageView ivBack, @NonNull ImageView ivBatteryUsage, @NonNull ImageView ivDataUsage,
      @NonNull ImageView ivSearchCross, @NonNull ImageView ivWhitelistClose,
      @NonNull LinearLayout llSearchPanel, @NonNull LinearLayout llWhitelist,
      @NonNull RecyclerView rv, @NonNull RecyclerView rvWhitelist,
      @NonNull TextView tvCountAndSize) {
    this.rootView = rootView;
    this.acsTypeApps = acsTypeApps;
    this.acsTypeSort = acsTypeSort;
    this.etSearch = etSearch;
    this.fabToSearch = fabToSearch;
    this.fabWhitelist = fabWhitelist;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.ivBatteryUsage = ivBatteryUsage;
    this.ivDataUsage = ivDataUsage;
    this.ivSearchCross = ivSearchCross;
    this.ivWhitelistClose = ivWhitelistClose;
    this.llSearchPanel = llSearchPanel;
    this.llWhitelist = llWhitelist;
    this.rv = rv;
    this.rvWhitelist = rvWhitelist;
    this.tvCountAndSize = tvCountAndSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind cast and stored; pass this to setContentView or add
    // it to a container.
    return rootView;
  }

  @NonNull
  public static ActivityAppsManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppsManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false even when a parent is given, so the returned view is the layout
    // root that bind expects rather than the parent.
    View root = inflater.inflate(R.layout.activity_apps_manager, parent, false);
    // The caller must supply a real parent when asking to attach, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppsManagerBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the code after the block can report which view was absent.
    int id;
    // Lookups run in this order and stop at the first null. If both iv_back and rv were missing,
    // only iv_back would be reported, because it is checked first.
    missingId: {
      id = R.id.acs_type_apps;
      AppCompatSpinner acsTypeApps = ViewBindings.findChildViewById(rootView, id);
      if (acsTypeApps == null) {
        break missingId;
      }

      id = R.id.acs_type_sort;
      AppCompatSpinner acsTypeSort = ViewBindings.findChildViewById(rootView, id);
      if (acsTypeSort == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fab_to_search;
      FloatingActionButton fabToSearch = ViewBindings.findChildViewById(rootView, id);
      if (fabToSearch == null) {
        break missingId;
      }

      id = R.id.fab_whitelist;
      FloatingActionButton fabWhitelist = ViewBindings.findChildViewById(rootView, id);
      if (fabWhitelist == null) {
        break missingId;
      }

      // The same id appears in other layouts; the lookup is confined to the descendants of
      // rootView, so another screen's view with this id is never picked up.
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

      id = R.id.iv_battery_usage;
      ImageView ivBatteryUsage = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryUsage == null) {
        break missingId;
      }

      id = R.id.iv_data_usage;
      ImageView ivDataUsage = ViewBindings.findChildViewById(rootView, id);
      if (ivDataUsage == null) {
        break missingId;
      }

      id = R.id.iv_search_cross;
      ImageView ivSearchCross = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchCross == null) {
        break missingId;
      }

      id = R.id.iv_whitelist_close;
      ImageView ivWhitelistClose = ViewBindings.findChildViewById(rootView, id);
      if (ivWhitelistClose == null) {
        break missingId;
      }

      id = R.id.ll_search_panel;
      LinearLayout llSearchPanel = ViewBindings.findChildViewById(rootView, id);
      if (llSearchPanel == null) {
        break missingId;
      }

      id = R.id.ll_whitelist;
      LinearLayout llWhitelist = ViewBindings.findChildViewById(rootView, id);
      if (llWhitelist == null) {
        break missingId;
      }

      // Two RecyclerViews are resolved separately by distinct ids; each must be present for
      // binding to succeed.
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.rv_whitelist;
      RecyclerView rvWhitelist = ViewBindings.findChildViewById(rootView, id);
      if (rvWhitelist == null) {
        break missingId;
      }

      id = R.id.tv_count_and_size;
      TextView tvCountAndSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCountAndSize == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null. The cast throws a
      // ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAppsManagerBinding((LinearLayout) rootView, acsTypeApps, acsTypeSort,
          etSearch, fabToSearch, fabWhitelist, flContainerNativeBanner, ivBack, ivBatteryUsage,
          ivDataUsage, ivSearchCross, ivWhitelistClose, llSearchPanel, llWhitelist, rv, rvWhitelist,
          tvCountAndSize);
    }
    // Turns the numeric id into its resource name for a readable error, then throws
    // NullPointerException rather than returning a partially filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
