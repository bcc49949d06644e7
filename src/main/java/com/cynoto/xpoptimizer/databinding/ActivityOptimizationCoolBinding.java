/*
 * Gives typed access to the views of the activity_optimization_cool layout. Both inflate overloads
 * build the view tree and then call bind, so every path checks that all eight required child views
 * exist before a binding object is created. bind looks the children up by id and passes them to
 * the private constructor. getRoot returns the top LinearLayout.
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
import com.mrn.customprogressbar.CircleProgressBar;

public final class ActivityOptimizationCoolBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. The LinearLayout type holds only because bind casts
   * the root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleProgressBar cpbProgress;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final FrameLayout flMainButton;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCompleteCheck;

  @NonNull
  public final ImageView ivCooler;

  @NonNull
  public final TextView tvPercents;

  @NonNull
  public final TextView tvTemperature;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so none of the public
   * fields is ever null.
   */
  private ActivityOptimizationCoolBinding(@NonNull LinearLayout rootView,
      @NonNull CircleProgressBar cpbProgress, @NonNull FrameLayout flContainerNativeBanner,
      @NonNull FrameLayout flMainButton, @NonNull ImageView ivBack,
      @NonNull ImageView ivCompleteCheck, @NonNull ImageView ivCooler,
      @NonNull TextView tvPercents, @NonNull TextView tvTemperature) {
    this.rootView = rootView;
    this.cpbProgress = cpbProgress;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.flMainButton = flMainButton;
    this.ivBack = ivBack;
    this.ivCompleteCheck = ivCompleteCheck;
    this.ivCooler = ivCooler;
    this.tvPercents = tvPercents;
    this.tvTemperature = tvTemperature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOptimizationCoolBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOptimizationCoolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told false here. The parent only supplies layout params, and the
    // addView call below does the attaching, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_optimization_cool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOptimizationCoolBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The first null lookup breaks out of this labelled block with id still holding that view's
    // id. For example, if cpb_progress is found but fl_container_native_banner is not, id is
    // R.id.fl_container_native_banner when the block is left, and the remaining six views are
    // never looked up.
    missingId: {
      id = R.id.cpb_progress;
      CircleProgressBar cpbProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpbProgress == null) {
        break missingId;
      }

      id = R.id.fl_container_native_banner;
      FrameLayout flContainerNativeBanner = ViewBindings.findChildViewById(rootView, id);
      if (flContainerNativeBanner == null) {
        break missingId;
      }

      id = R.id.fl_main_button;
      FrameLayout flMainButton = ViewBindings.findChildViewById(rootView, id);
      if (flMainButton == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_complete_check;
      ImageView ivCompleteCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCompleteCheck == null) {
        break missingId;
      }

      id = R.id.iv_cooler;
      ImageView ivCooler = ViewBindings.findChildViewById(rootView, id);
      if (ivCooler == null) {
        break missingId;
      }

      id = R.id.tv_percents;
      TextView tvPercents = ViewBindings.findChildViewById(rootView, id);
      if (tvPercents == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      // If the layout root is not a LinearLayout, this cast throws ClassCastException instead of
      // the missing-view error.
      return new ActivityOptimizationCoolBinding((LinearLayout) rootView, cpbProgress,
          flContainerNativeBanner, flMainButton, ivBack, ivCompleteCheck, ivCooler, tvPercents,
          tvTemperature);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form so the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
