/*
 * Gives typed access to the ten ID'd child views and the LinearLayout root of
 * R.layout.activity_notification_manager. inflate builds the view tree and hands it to bind. bind
 * looks up each required ID in a fixed order and constructs the binding, whose fields are all
 * final, only when every ID is present; otherwise it throws and names the first missing ID.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityNotificationManagerBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the view it receives to LinearLayout before storing
   * it here.
   */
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
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearchCross;

  @NonNull
  public final LinearLayout llSearchPanel;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final SwitchCompat scNotificationsInAllApps;

  /**
   * Reachable only from bind, so every reference it stores has already been checked for null.
   */
  private ActivityNotificationManagerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSpinner acsTypeApps, @NonNull AppCompatSpinner acsTypeSort,
      @NonNull EditText etSearch, @NonNull FloatingActionButton fabToSearch,
      @NonNull FrameLayout flContainerNativeBanner, @NonNull ImageView ivBack,
      @NonNull ImageView ivSearchCross, @NonNull LinearLayout llSearchPanel,
      @NonNull RecyclerView rv, @NonNull SwitchCompat scNotificationsInAllApps) {
    this.rootView = rootView;
    this.acsTypeApps = acsTypeApps;
    this.acsTypeSort = acsTypeSort;
    this.etSearch = etSearch;
    this.fabToSearch = fabToSearch;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.ivSearchCross = ivSearchCross;
    this.llSearchPanel = llSearchPanel;
    this.rv = rv;
    this.scNotificationsInAllApps = scNotificationsInAllApps;
  }

  /**
   * Returns the same root instance on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller is responsible for adding the
    // returned root to a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false and the add is done by hand, so bind always receives the layout
    // root and never parent. parent must be non-null when attachToParent is true, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_notification_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationManagerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out of the block and report its ID.
    int id;
    // Each null lookup leaves the block with id naming the missing view. The block itself always
    // ends by returning.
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

      // A view found under fab_to_search that is not a FloatingActionButton fails here with a
      // ClassCastException, not with the missing-view error below.
      id = R.id.fab_to_search;
      FloatingActionButton fabToSearch = ViewBindings.findChildViewById(rootView, id);
      if (fabToSearch == null) {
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

      id = R.id.iv_search_cross;
      ImageView ivSearchCross = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchCross == null) {
        break missingId;
      }

      id = R.id.ll_search_panel;
      LinearLayout llSearchPanel = ViewBindings.findChildViewById(rootView, id);
      if (llSearchPanel == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.sc_notifications_in_all_apps;
      SwitchCompat scNotificationsInAllApps = ViewBindings.findChildViewById(rootView, id);
      if (scNotificationsInAllApps == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed. A root of another type therefore
      // throws a ClassCastException instead of the missing-view error.
      return new ActivityNotificationManagerBinding((LinearLayout) rootView, acsTypeApps,
          acsTypeSort, etSearch, fabToSearch, flContainerNativeBanner, ivBack, ivSearchCross,
          llSearchPanel, rv, scNotificationsInAllApps);
    }
    // Only the first missing ID is named and later ones are never checked, so adding one view back
    // may expose the next missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
