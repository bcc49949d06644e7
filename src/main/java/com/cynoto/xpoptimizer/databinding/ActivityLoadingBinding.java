/*
 * Inflates or wraps the activity_loading layout and holds eight of its child views as final fields
 * beside the root FrameLayout, among them a CircleProgressBar and an indeterminate ProgressBar.
 * Both inflate overloads funnel into bind. bind looks up each id in order and either calls the
 * private constructor with all of them or throws naming the first missing one.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.mrn.customprogressbar.CircleProgressBar;

public final class ActivityLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleProgressBar cpbProgress;

  @NonNull
  public final FrameLayout flProgress;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivComplete;

  @NonNull
  public final ProgressBar pbProgressIndeterminate;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, so all eight views are non-null in any instance.
   */
  private ActivityLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull CircleProgressBar cpbProgress, @NonNull FrameLayout flProgress,
      @NonNull ImageView ivClose, @NonNull ImageView ivComplete,
      @NonNull ProgressBar pbProgressIndeterminate, @NonNull TextView tvDescription,
      @NonNull TextView tvProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cpbProgress = cpbProgress;
    this.flProgress = flProgress;
    this.ivClose = ivClose;
    this.ivComplete = ivComplete;
    this.pbProgressIndeterminate = pbProgressIndeterminate;
    this.tvDescription = tvDescription;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated without layout parameters from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the root is added manually,
    // which needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.activity_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.cpb_progress;
      // If cpb_progress is absent, id still holds R.id.cpb_progress at the break, so the message
      // names it and the seven later lookups never run.
      CircleProgressBar cpbProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpbProgress == null) {
        break missingId;
      }

      id = R.id.fl_progress;
      FrameLayout flProgress = ViewBindings.findChildViewById(rootView, id);
      if (flProgress == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_complete;
      ImageView ivComplete = ViewBindings.findChildViewById(rootView, id);
      if (ivComplete == null) {
        break missingId;
      }

      id = R.id.pb_progress_indeterminate;
      ProgressBar pbProgressIndeterminate = ViewBindings.findChildViewById(rootView, id);
      if (pbProgressIndeterminate == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind is given a view that is not a FrameLayout,
      // even if every child was found.
      return new ActivityLoadingBinding((FrameLayout) rootView, cpbProgress, flProgress, ivClose,
          ivComplete, pbProgressIndeterminate, tvDescription, tvProgress, tvTitle);
    }
    // getResourceName converts the id left by the break into a readable resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
