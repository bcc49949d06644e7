/*
 * Binds the item_file_grid layout, a FrameLayout root holding a thumbnail, name and info texts,
 * select, share and rename icons, and an inner LinearLayout. The inflate overloads inflate the
 * layout and hand its root to bind, which resolves each child once and returns a holder tied to
 * that view tree or throws naming the first id not found. The field names and types match
 * ItemFileListBinding, though each holder is tied to its own layout.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ItemFileGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivRename;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvName;

  private ItemFileGridBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivRename,
      @NonNull ImageView ivSelect, @NonNull ImageView ivShare, @NonNull ImageView ivThumbnail,
      @NonNull LinearLayout llRoot, @NonNull TextView tvInfo, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivRename = ivRename;
    this.ivSelect = ivSelect;
    this.ivShare = ivShare;
    this.ivThumbnail = ivThumbnail;
    this.llRoot = llRoot;
    this.tvInfo = tvInfo;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params while false leaves attaching to the next step; a true flag
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_file_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileGridBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, reported if that child view is missing.
    int id;
    // Lookups follow the order rename, select, share, thumbnail, root layout, info, name; the
    // first null exits with id still set, so a layout lacking iv_share and tv_name reports
    // iv_share.
    missingId: {
      id = R.id.iv_rename;
      ImageView ivRename = ViewBindings.findChildViewById(rootView, id);
      if (ivRename == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.ll_root;
      LinearLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new ItemFileGridBinding((FrameLayout) rootView, ivRename, ivSelect, ivShare,
          ivThumbnail, llRoot, tvInfo, tvName);
    }
    // getResourceName converts the id into its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
