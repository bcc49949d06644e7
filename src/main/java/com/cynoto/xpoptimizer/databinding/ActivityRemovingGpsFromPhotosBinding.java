/*
 * Binds the activity_removing_gps_from_photos layout to typed fields: a button, a back image, a
 * LinearLayout, a RecyclerView and a TextView under a LinearLayout root. Each inflate overload
 * builds the view tree and hands it to bind. bind requires all five children and stops with an
 * exception that names the first one it cannot find.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityRemovingGpsFromPhotosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bRemove;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llScreenImages;

  @NonNull
  public final RecyclerView rvImagesContainer;

  @NonNull
  public final TextView tvScreenNoImages;

  /**
   * Called only from bind, with all five references already checked to be non-null.
   */
  private ActivityRemovingGpsFromPhotosBinding(@NonNull LinearLayout rootView,
      @NonNull Button bRemove, @NonNull ImageView ivBack, @NonNull LinearLayout llScreenImages,
      @NonNull RecyclerView rvImagesContainer, @NonNull TextView tvScreenNoImages) {
    this.rootView = rootView;
    this.bRemove = bRemove;
    this.ivBack = ivBack;
    this.llScreenImages = llScreenImages;
    this.rvImagesContainer = rvImagesContainer;
    this.tvScreenNoImages = tvScreenNoImages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRemovingGpsFromPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemovingGpsFromPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent never reaches the inflater. The parent only provides layout params, and the
    // addView below attaches the root, which means parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_removing_gps_from_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRemovingGpsFromPhotosBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Lookups run in a fixed order and stop at the first miss, so only one missing view is ever
    // reported. For example, with b_remove found and iv_back absent, the block is left with id
    // equal to R.id.iv_back.
    missingId: {
      id = R.id.b_remove;
      Button bRemove = ViewBindings.findChildViewById(rootView, id);
      if (bRemove == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_screen_images;
      LinearLayout llScreenImages = ViewBindings.findChildViewById(rootView, id);
      if (llScreenImages == null) {
        break missingId;
      }

      id = R.id.rv_images_container;
      RecyclerView rvImagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (rvImagesContainer == null) {
        break missingId;
      }

      id = R.id.tv_screen_no_images;
      TextView tvScreenNoImages = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenNoImages == null) {
        break missingId;
      }

      // This cast assumes the layout root is a LinearLayout and throws ClassCastException
      // otherwise.
      return new ActivityRemovingGpsFromPhotosBinding((LinearLayout) rootView, bRemove, ivBack,
          llScreenImages, rvImagesContainer, tvScreenNoImages);
    }
    // Only a break reaches this line, and id then identifies the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
