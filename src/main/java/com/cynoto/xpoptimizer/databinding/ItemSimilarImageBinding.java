/*
 * Binds the item_similar_image layout, a FrameLayout root holding a thumbnail and a select icon,
 * and exposes both as typed fields. Either inflate overload inflates the layout and passes its
 * root to bind, which resolves both children once and returns a holder tied to that view tree, or
 * throws naming the first id not found.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ItemSimilarImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivThumbnail;

  private ItemSimilarImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSelect,
      @NonNull ImageView ivThumbnail) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.ivThumbnail = ivThumbnail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimilarImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimilarImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives correct layout params, while false keeps attaching to the check below;
    // a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_similar_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimilarImageBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, reported if that child view is missing.
    int id;
    // The select icon is looked up before the thumbnail, so when both are absent the message names
    // iv_select; id still holds the failed lookup after the break.
    missingId: {
      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a FrameLayout.
      return new ItemSimilarImageBinding((FrameLayout) rootView, ivSelect, ivThumbnail);
    }
    // getResourceName maps the id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
