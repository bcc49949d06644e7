/*
 * Binds the activity_similar_images layout to typed fields: a button, a FrameLayout, a back image,
 * two LinearLayouts, a RecyclerView and two texts under a LinearLayout root. Both inflate
 * overloads pass the inflated tree to bind. bind looks up all eight children in a fixed order and
 * hands them to the private constructor. If any child is absent, bind throws an exception naming
 * the first missing id instead of returning a partly filled binding.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivitySimilarImagesBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot, with its LinearLayout type established by the cast in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bDelete;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llScreenSimilarImages;

  @NonNull
  public final LinearLayout llScreenSimilarImagesLoading;

  @NonNull
  public final RecyclerView rvSimilarImagesContainer;

  @NonNull
  public final TextView tvScreenNoSimilarImages;

  @NonNull
  public final TextView tvScreenSimilarImagesLoading;

  /**
   * Only bind constructs this class, and it does so after all eight lookups have returned views.
   */
  private ActivitySimilarImagesBinding(@NonNull LinearLayout rootView, @NonNull Button bDelete,
      @NonNull FrameLayout flContainerNativeBanner, @NonNull ImageView ivBack,
      @NonNull LinearLayout llScreenSimilarImages,
      @NonNull LinearLayout llScreenSimilarImagesLoading,
      @NonNull RecyclerView rvSimilarImagesContainer, @NonNull TextView tvScreenNoSimilarImages,
      @NonNull TextView tvScreenSimilarImagesLoading) {
    this.rootView = rootView;
    this.bDelete = bDelete;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.llScreenSimilarImages = llScreenSimilarImages;
    this.llScreenSimilarImagesLoading = llScreenSimilarImagesLoading;
    this.rvSimilarImagesContainer = rvSimilarImagesContainer;
    this.tvScreenNoSimilarImages = tvScreenNoSimilarImages;
    this.tvScreenSimilarImagesLoading = tvScreenSimilarImagesLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimilarImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimilarImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so the parent only supplies layout params. The explicit
    // addView handles attaching, which makes a non-null parent a requirement when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_similar_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimilarImagesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Leaving this block by break means a lookup failed, and id holds the failing view's id. For
    // example, if b_delete, fl_container_native_banner and iv_back are found but
    // ll_screen_similar_images is not, id is R.id.ll_screen_similar_images and the last four views
    // are not searched.
    missingId: {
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

      id = R.id.ll_screen_similar_images;
      LinearLayout llScreenSimilarImages = ViewBindings.findChildViewById(rootView, id);
      if (llScreenSimilarImages == null) {
        break missingId;
      }

      id = R.id.ll_screen_similar_images_loading;
      // Looked up separately from ll_screen_similar_images, so each of the two LinearLayouts must
      // have its own id in the layout.
      LinearLayout llScreenSimilarImagesLoading = ViewBindings.findChildViewById(rootView, id);
      if (llScreenSimilarImagesLoading == null) {
        break missingId;
      }

      id = R.id.rv_similar_images_container;
      RecyclerView rvSimilarImagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (rvSimilarImagesContainer == null) {
        break missingId;
      }

      id = R.id.tv_screen_no_similar_images;
      TextView tvScreenNoSimilarImages = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenNoSimilarImages == null) {
        break missingId;
      }

      id = R.id.tv_screen_similar_images_loading;
      TextView tvScreenSimilarImagesLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenSimilarImagesLoading == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivitySimilarImagesBinding((LinearLayout) rootView, bDelete,
          flContainerNativeBanner, ivBack, llScreenSimilarImages, llScreenSimilarImagesLoading,
          rvSimilarImagesContainer, tvScreenNoSimilarImages, tvScreenSimilarImagesLoading);
    }
    // Only a failed lookup leads here. The id is converted to its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
