/*
 * Binds the four child views of the activity_onboard_clean layout (a button, two image views and a
 * text view) to typed final fields under a ConstraintLayout root. inflate builds the tree from the
 * layout and passes its root to bind. bind finds each view by id and throws, naming the first
 * missing id, before any instance is created.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityOnboardCleanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bRunOptimization;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvSize;

  /**
   * Private, so only bind creates instances, and it does so only after all four lookups have
   * returned non-null views.
   */
  private ActivityOnboardCleanBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bRunOptimization, @NonNull ImageView ivClose, @NonNull ImageView ivImage,
      @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.bRunOptimization = bRunOptimization;
    this.ivClose = ivClose;
    this.ivImage = ivImage;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardCleanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies the root's layout params. Actual attaching is left to the
    // check below, and that check needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_onboard_clean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is b_run_optimization, iv_close, iv_image, then tv_size; if both iv_image and
   * tv_size are absent, only iv_image is named.
   */
  @NonNull
  public static ActivityOnboardCleanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.b_run_optimization;
      Button bRunOptimization = ViewBindings.findChildViewById(rootView, id);
      if (bRunOptimization == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      // This cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityOnboardCleanBinding((ConstraintLayout) rootView, bRunOptimization, ivClose,
          ivImage, tvSize);
    }
    // Converts the numeric id of the missing view into its resource name, so the exception message
    // can identify it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
