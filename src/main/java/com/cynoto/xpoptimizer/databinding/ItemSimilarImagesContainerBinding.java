/*
 * Gives typed access to the item_similar_images_container layout: its LinearLayout root and an
 * ImageView, a RecyclerView and a TextView found by id. Both inflate overloads end in bind, which
 * also serves view trees inflated elsewhere. bind returns a binding only when all three children
 * exist, so every field stays non-null.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ItemSimilarImagesContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final TextView tvCounter;

  private ItemSimilarImagesContainerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSelect, @NonNull RecyclerView rvFiles, @NonNull TextView tvCounter) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.rvFiles = rvFiles;
    this.tvCounter = tvCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimilarImagesContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimilarImagesContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only gives the root its layout params. When asked,
    // addView does the attaching, and it throws if parent is null.
    View root = inflater.inflate(R.layout.item_similar_images_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimilarImagesContainerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it holds the first id not found, and the
    // later lookups are skipped.
    missingId: {
      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.rv_files;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.tv_counter;
      TextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; another root type throws ClassCastException
      // here.
      return new ItemSimilarImagesContainerBinding((LinearLayout) rootView, ivSelect, rvFiles,
          tvCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
