/*
 * Binds the activity_vpn_choose_apps layout, with a FrameLayout root, to eight typed views,
 * including two AppCompatSpinners, a RecyclerView and a Material FloatingActionButton. The inflate
 * methods inflate the layout and pass the root to bind. bind finds each child by id and builds the
 * binding only when every one is present. The first absent id causes a NullPointerException naming
 * it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityVpnChooseAppsBinding implements ViewBinding {
  /**
   * Root view cast from the one given to bind; getRoot returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatSpinner acsTypeApps;

  @NonNull
  public final AppCompatSpinner acsTypeSort;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FloatingActionButton fabToSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearchCross;

  @NonNull
  public final LinearLayout llSearchPanel;

  @NonNull
  public final RecyclerView rv;

  /**
   * Reachable only from bind, so every argument has already been checked for null.
   */
  private ActivityVpnChooseAppsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatSpinner acsTypeApps, @NonNull AppCompatSpinner acsTypeSort,
      @NonNull EditText etSearch, @NonNull FloatingActionButton fabToSearch,
      @NonNull ImageView ivBack, @NonNull ImageView ivSearchCross,
      @NonNull LinearLayout llSearchPanel, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.acsTypeApps = acsTypeApps;
    this.acsTypeSort = acsTypeSort;
    this.etSearch = etSearch;
    this.fabToSearch = fabToSearch;
    this.ivBack = ivBack;
    this.ivSearchCross = ivSearchCross;
    this.llSearchPanel = llSearchPanel;
    this.rv = rv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVpnChooseAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVpnChooseAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and only added to parent afterwards when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_vpn_choose_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVpnChooseAppsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null from any lookup leaves this labeled block, skipping the return, with id holding the
    // id that was not found.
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
      // The generic lookup's result is checked against FloatingActionButton on assignment, so a
      // view of another type with this id throws ClassCastException.
      FloatingActionButton fabToSearch = ViewBindings.findChildViewById(rootView, id);
      if (fabToSearch == null) {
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

      // All eight views were found; the root cast fails with ClassCastException if bind was given
      // something other than a FrameLayout.
      return new ActivityVpnChooseAppsBinding((FrameLayout) rootView, acsTypeApps, acsTypeSort,
          etSearch, fabToSearch, ivBack, ivSearchCross, llSearchPanel, rv);
    }
    // The message uses the resource name rather than the raw integer id, so the missing view can
    // be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
