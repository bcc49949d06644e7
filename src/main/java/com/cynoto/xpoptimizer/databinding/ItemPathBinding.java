/*
 * Binds the item_path layout, a LinearLayout root holding a divider text and a folder name text,
 * and exposes both as typed fields. Either inflate overload inflates the layout and passes its
 * root to bind, which resolves both children once and builds the holder, or throws naming the
 * first id not found.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ItemPathBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDivider;

  @NonNull
  public final TextView tvFolderName;

  private ItemPathBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDivider,
      @NonNull TextView tvFolderName) {
    this.rootView = rootView;
    this.tvDivider = tvDivider;
    this.tvFolderName = tvFolderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPathBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPathBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent provides layout params while false defers attaching to the step below; asking to
    // attach with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_path, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPathBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, reported if that child view is missing.
    int id;
    // The divider is looked up before the folder name, so a layout lacking both reports
    // tv_divider; id keeps the failed lookup when the block is left.
    missingId: {
      id = R.id.tv_divider;
      TextView tvDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvDivider == null) {
        break missingId;
      }

      id = R.id.tv_folder_name;
      TextView tvFolderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new ItemPathBinding((LinearLayout) rootView, tvDivider, tvFolderName);
    }
    // getResourceName turns the id into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
