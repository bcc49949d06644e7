/*
 * Inflates or wraps the activity_list_files layout and exposes fourteen of its child views as
 * final fields alongside the root LinearLayout. Both inflate overloads end in bind. bind looks up
 * each required id below the given root in a fixed order, then either builds an instance through
 * the private constructor or throws on the first id it cannot find. Callers keep the returned
 * object and read views from its fields, and no state is shared between instances.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ActivityListFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is assigned once from a non-null lookup in bind, so none is null once
   * an instance exists.
   */
  @NonNull
  public final AppCompatSpinner acsExtensions;

  @NonNull
  public final AppCompatSpinner acsTypeSort;

  @NonNull
  public final Button bOk;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FloatingActionButton fabToDelete;

  @NonNull
  public final FloatingActionButton fabToSearch;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChooseView;

  @NonNull
  public final ImageView ivSearchCross;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final LinearLayout llSearchPanel;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvSelectCount;

  /**
   * Private so bind is the only way in, which guarantees all fourteen views were found before an
   * instance is built.
   */
  private ActivityListFilesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSpinner acsExtensions, @NonNull AppCompatSpinner acsTypeSort,
      @NonNull Button bOk, @NonNull EditText etSearch, @NonNull FloatingActionButton fabToDelete,
      @NonNull FloatingActionButton fabToSearch, @NonNull FrameLayout flContainerNativeBanner,
      @NonNull ImageView ivBack, @NonNull ImageView ivChooseView, @NonNull ImageView ivSearchCross,
      @NonNull ImageView ivSelectAll, @NonNull LinearLayout llSearchPanel,
      @NonNull RecyclerView rv, @NonNull TextView tvSelectCount) {
    this.rootView = rootView;
    this.acsExtensions = acsExtensions;
    this.acsTypeSort = acsTypeSort;
    this.bOk = bOk;
    this.etSearch = etSearch;
    this.fabToDelete = fabToDelete;
    this.fabToSearch = fabToSearch;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.ivChooseView = ivChooseView;
    this.ivSearchCross = ivSearchCross;
    this.ivSelectAll = ivSelectAll;
    this.llSearchPanel = llSearchPanel;
    this.rv = rv;
    this.tvSelectCount = tvSelectCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent only lets the root's layout parameters be
    // generated for it, and attaching is done by hand just below.
    View root = inflater.inflate(R.layout.activity_list_files, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // Binding runs after the optional attach, so a missing view throws with the root already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityListFilesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.acs_extensions;
      // Lookups run in declaration order. For example, if acs_extensions exists but acs_type_sort
      // does not, the break leaves id set to acs_type_sort and none of the later views are
      // searched.
      AppCompatSpinner acsExtensions = ViewBindings.findChildViewById(rootView, id);
      if (acsExtensions == null) {
        break missingId;
      }

      id = R.id.acs_type_sort;
      AppCompatSpinner acsTypeSort = ViewBindings.findChildViewById(rootView, id);
      if (acsTypeSort == null) {
        break missingId;
      }

      id = R.id.b_ok;
      Button bOk = ViewBindings.findChildViewById(rootView, id);
      if (bOk == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fab_to_delete;
      FloatingActionButton fabToDelete = ViewBindings.findChildViewById(rootView, id);
      if (fabToDelete == null) {
        break missingId;
      }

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

      id = R.id.iv_choose_view;
      ImageView ivChooseView = ViewBindings.findChildViewById(rootView, id);
      if (ivChooseView == null) {
        break missingId;
      }

      id = R.id.iv_search_cross;
      ImageView ivSearchCross = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchCross == null) {
        break missingId;
      }

      id = R.id.iv_select_all;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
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

      id = R.id.tv_select_count;
      TextView tvSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCount == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast throws ClassCastException if
      // the view given to bind is not a LinearLayout.
      return new ActivityListFilesBinding((LinearLayout) rootView, acsExtensions, acsTypeSort, bOk,
          etSearch, fabToDelete, fabToSearch, flContainerNativeBanner, ivBack, ivChooseView,
          ivSearchCross, ivSelectAll, llSearchPanel, rv, tvSelectCount);
    }
    // Turns the numeric id left by the break into its full resource name, so the exception text
    // names the missing view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
