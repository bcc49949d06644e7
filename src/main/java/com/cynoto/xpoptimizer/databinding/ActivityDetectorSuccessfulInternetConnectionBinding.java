/*
 * Binds the layout R.layout.activity_detector_successful_internet_connection, whose root is a
 * LinearLayout, to typed fields. inflate builds the tree and passes its root to bind, which finds
 * each required child by id in a fixed order and builds the holder only if all of them are
 * present. The first missing id is turned into its resource name and reported through a
 * NullPointerException.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityDetectorSuccessfulInternetConnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final FrameLayout flButton;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final SwitchCompat scSwitch;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so every instance comes from bind with all arguments already checked for null.
   */
  private ActivityDetectorSuccessfulInternetConnectionBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etUrl, @NonNull FrameLayout flButton,
      @NonNull FrameLayout flContainerNativeBanner, @NonNull ImageView ivBack,
      @NonNull SwitchCompat scSwitch, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.etUrl = etUrl;
    this.flButton = flButton;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.scSwitch = scSwitch;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetectorSuccessfulInternetConnectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null. Inflation itself stays detached so the
   * returned root is the layout's own view, which is then added to parent before bind runs.
   */
  @NonNull
  public static ActivityDetectorSuccessfulInternetConnectionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_detector_successful_internet_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the cast in the return fails with ClassCastException. A
   * missing child fails with NullPointerException naming the id held at the break; for example,
   * tv_status is named if the five earlier lookups succeeded.
   */
  @NonNull
  public static ActivityDetectorSuccessfulInternetConnectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id; a missing view breaks out to report that id.
    int id;
    missingId: {
      id = R.id.et_url;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.fl_button;
      FrameLayout flButton = ViewBindings.findChildViewById(rootView, id);
      if (flButton == null) {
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

      id = R.id.sc_switch;
      SwitchCompat scSwitch = ViewBindings.findChildViewById(rootView, id);
      if (scSwitch == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new ActivityDetectorSuccessfulInternetConnectionBinding((LinearLayout) rootView, etUrl,
          flButton, flContainerNativeBanner, ivBack, scSwitch, tvStatus);
    }
    // Reached only through a break, so id is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
