/*
 * Wraps the view tree of the activity_large_files layout and keeps typed references to six
 * required children: a spinner, a button, a frame layout, two image views and a recycler view.
 * Both inflate overloads end in bind. bind looks each child up by ID and either returns a complete
 * instance or throws for the first ID it cannot find.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ActivityLargeFilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatSpinner acsTypeSort;

  @NonNull
  public final Button bDelete;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChooseView;

  @NonNull
  public final RecyclerView rv;

  /**
   * ivBack and ivChooseView are both ImageView, so the compiler would not catch them being
   * swapped; bind passes them in field order.
   */
  private ActivityLargeFilesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSpinner acsTypeSort, @NonNull Button bDelete,
      @NonNull FrameLayout flContainerNativeBanner, @NonNull ImageView ivBack,
      @NonNull ImageView ivChooseView, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.acsTypeSort = acsTypeSort;
    this.bDelete = bDelete;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.ivChooseView = ivChooseView;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLargeFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLargeFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for the root's layout params; the root is attached by
    // hand below when attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_large_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLargeFilesBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends in an exception naming its ID.
    int id;
    // A null result from any lookup breaks out to the throw, so the return below is reached only
    // with all six views.
    missingId: {
      // If acs_type_sort, b_delete and fl_container_native_banner are found but iv_back is not,
      // the break leaves id at R.id.iv_back and that ID is reported.
      id = R.id.acs_type_sort;
      AppCompatSpinner acsTypeSort = ViewBindings.findChildViewById(rootView, id);
      if (acsTypeSort == null) {
        break missingId;
      }

      id = R.id.b_delete;
      Button bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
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

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException for a root of any other type, even with
      // every child found.
      return new ActivityLargeFilesBinding((LinearLayout) rootView, acsTypeSort, bDelete,
          flContainerNativeBanner, ivBack, ivChooseView, rv);
    }
    // getResourceName gives the readable name of the ID left by the failed step, such as one
    // ending in id/rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
