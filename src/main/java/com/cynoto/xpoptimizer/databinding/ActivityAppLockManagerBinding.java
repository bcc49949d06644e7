/*
 * Binds the app lock manager layout to ten public fields: two spinners, a button, a search
 * EditText, a floating action button, a FrameLayout container, two image views, a LinearLayout and
 * the RecyclerView in rv. inflate builds R.layout.activity_app_lock_manager and passes its root to
 * bind. bind finds each id under that root in field order, and the private constructor runs only
 * when none is missing. FloatingActionButton comes from the Material Components library, so that
 * dependency is needed for this class to compile.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityAppLockManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatSpinner acsTypeApps;

  @NonNull
  public final AppCompatSpinner acsTypeSort;

  @NonNull
  public final Button bCreatePin;

  @NonNull
  public final EditText etSearch;

  /**
   * Typed as the Material FloatingActionButton. If fab_to_search belonged to some other view
   * class, bind would fail with ClassCastException at the lookup rather than with the missing-view
   * message.
   */
  @NonNull
  public final FloatingActionButton fabToSearch;

  /**
   * Held as a plain FrameLayout. What is placed in it is up to the caller, since this binding only
   * stores the reference.
   */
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

  private ActivityAppLockManagerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSpinner acsTypeApps, @NonNull AppCompatSpinner acsTypeSort,
      @NonNull Button bCreatePin, @NonNull EditText etSearch,
      @NonNull FloatingActionButton fabToSearch, @NonNull FrameLayout flContainerNativeBanner,
      @NonNull ImageView ivBack, @NonNull ImageView ivSearchCross,
      @NonNull LinearLayout llSearchPanel, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.acsTypeApps = acsTypeApps;
    this.acsTypeSort = acsTypeSort;
    this.bCreatePin = bCreatePin;
    this.etSearch = etSearch;
    this.fabToSearch = fabToSearch;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.ivSearchCross = ivSearchCross;
    this.llSearchPanel = llSearchPanel;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppLockManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppLockManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_app_lock_manager, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    // Either way bind receives the layout's root, not parent, because the inflater was told not to
    // attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppLockManagerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Ten lookups run from acs_type_apps to rv. If both the spinners and rv were absent, only
    // acs_type_apps would appear in the exception message.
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

      id = R.id.b_create_pin;
      Button bCreatePin = ViewBindings.findChildViewById(rootView, id);
      if (bCreatePin == null) {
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

      // Reached only after all ten views are found. Throws ClassCastException if the layout's root
      // is not a LinearLayout.
      return new ActivityAppLockManagerBinding((LinearLayout) rootView, acsTypeApps, acsTypeSort,
          bCreatePin, etSearch, fabToSearch, flContainerNativeBanner, ivBack, ivSearchCross,
          llSearchPanel, rv);
    }
    // getResourceName gives the id's full package:type/entry name, which shows exactly which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
