/*
 * Binds the item_app_loading layout, whose FrameLayout root holds an inner LinearLayout and a
 * divider view, and exposes both as typed fields. Either inflate overload inflates the layout and
 * hands the root to bind, which finds each child once and either builds the holder or throws
 * naming the first missing id.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ItemAppLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout itemAppLlRoot;

  @NonNull
  public final View itemAppVDivider;

  private ItemAppLoadingBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout itemAppLlRoot,
      @NonNull View itemAppVDivider) {
    this.rootView = rootView;
    this.itemAppLlRoot = itemAppLlRoot;
    this.itemAppVDivider = itemAppVDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but false defers attaching to the step below; asking to
    // attach with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_app_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppLoadingBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, reported if that child view is missing.
    int id;
    // The inner LinearLayout is checked before the divider, so when both are absent the error
    // names item_app_ll_root.
    missingId: {
      id = R.id.item_app_ll_root;
      LinearLayout itemAppLlRoot = ViewBindings.findChildViewById(rootView, id);
      if (itemAppLlRoot == null) {
        break missingId;
      }

      id = R.id.item_app_v_divider;
      View itemAppVDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemAppVDivider == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a FrameLayout.
      return new ItemAppLoadingBinding((FrameLayout) rootView, itemAppLlRoot, itemAppVDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
