/*
 * Binds the activity_request_or_confirm layout, whose root is a ConstraintLayout, to eight typed
 * child views: two buttons, a nested ConstraintLayout, a FrameLayout, an image, a LinearLayout and
 * two texts. Both inflate overloads end in bind, which finds each child by id and passes them all
 * to the private constructor. A single absent child makes bind throw with that child's resource
 * name, so a binding object always holds every view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityRequestOrConfirmBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is typed as ConstraintLayout because bind casts the passed root to
   * that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bCancel;

  @NonNull
  public final Button bOk;

  @NonNull
  public final ConstraintLayout clButtons;

  @NonNull
  public final FrameLayout flContainerContent;

  @NonNull
  public final ImageView ivSingleImage;

  @NonNull
  public final LinearLayout llSpecialPermission;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind constructs instances, and it does so after all eight lookups have succeeded.
   */
  private ActivityRequestOrConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button bCancel, @NonNull Button bOk, @NonNull ConstraintLayout clButtons,
      @NonNull FrameLayout flContainerContent, @NonNull ImageView ivSingleImage,
      @NonNull LinearLayout llSpecialPermission, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bCancel = bCancel;
    this.bOk = bOk;
    this.clButtons = clButtons;
    this.flContainerContent = flContainerContent;
    this.ivSingleImage = ivSingleImage;
    this.llSpecialPermission = llSpecialPermission;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequestOrConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToParent false, so the root gets no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequestOrConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the parent only shapes layout params. Attaching happens in
    // addView, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_request_or_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequestOrConfirmBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The labelled block exits at the first null lookup with id naming that view. For example, if
    // b_cancel and b_ok are found but cl_buttons is not, id is R.id.cl_buttons, and the last five
    // lookups are skipped.
    missingId: {
      id = R.id.b_cancel;
      Button bCancel = ViewBindings.findChildViewById(rootView, id);
      if (bCancel == null) {
        break missingId;
      }

      id = R.id.b_ok;
      Button bOk = ViewBindings.findChildViewById(rootView, id);
      if (bOk == null) {
        break missingId;
      }

      id = R.id.cl_buttons;
      // The search runs below rootView, so a match here is a nested ConstraintLayout, never the
      // root itself.
      ConstraintLayout clButtons = ViewBindings.findChildViewById(rootView, id);
      if (clButtons == null) {
        break missingId;
      }

      id = R.id.fl_container_content;
      FrameLayout flContainerContent = ViewBindings.findChildViewById(rootView, id);
      if (flContainerContent == null) {
        break missingId;
      }

      id = R.id.iv_single_image;
      ImageView ivSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleImage == null) {
        break missingId;
      }

      id = R.id.ll_special_permission;
      LinearLayout llSpecialPermission = ViewBindings.findChildViewById(rootView, id);
      if (llSpecialPermission == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this cast throws ClassCastException before any
      // binding is returned.
      return new ActivityRequestOrConfirmBinding((ConstraintLayout) rootView, bCancel, bOk,
          clButtons, flContainerContent, ivSingleImage, llSpecialPermission, tvDescription,
          tvTitle);
    }
    // Only reachable through a break. The numeric id is turned into its package:type/name string
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
