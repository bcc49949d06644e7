/*
 * Gives typed access to the item_app_check layout: a LinearLayout root and eight child views,
 * among them ImageViews, TextViews, the llDescription container and the plain vIndicatorRiskLevel
 * view. Both inflate overloads funnel into bind, which resolves the children by id in a fixed
 * order and throws a NullPointerException naming the first absent one. The private constructor
 * only stores what bind hands it, so bind is the only way to get an instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

/**
 * Holds the views of item_app_check. Every field is non-null once bind returns, so callers need
 * no null checks.
 */
public final class ItemAppCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDescriptionChevron;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llDescription;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvPackage;

  @NonNull
  public final View vIndicatorRiskLevel;

  /**
   * Stores the views as given; the only caller is bind, which has already checked each one against
   * null.
   */
  private ItemAppCheckBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDelete,
      @NonNull ImageView ivDescriptionChevron, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llDescription, @NonNull TextView tvAppName,
      @NonNull TextView tvDescription, @NonNull TextView tvPackage,
      @NonNull View vIndicatorRiskLevel) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivDescriptionChevron = ivDescriptionChevron;
    this.ivIcon = ivIcon;
    this.llDescription = llDescription;
    this.tvAppName = tvAppName;
    this.tvDescription = tvDescription;
    this.tvPackage = tvPackage;
    this.vIndicatorRiskLevel = vIndicatorRiskLevel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is neither attached nor given layout params from a container,
    // which suits callers that add the row themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on: inflating detached lets parent's layout params apply, the
    // add below happens only when asked, and a null parent then makes addView throw.
    View root = inflater.inflate(R.layout.item_app_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppCheckBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Breaking out skips the return below, so control reaches the exception only when a lookup
    // came back null.
    missingId: {
      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_description_chevron;
      ImageView ivDescriptionChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivDescriptionChevron == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // The lookup's generic return takes its type from the variable, so a view of another class
      // under this id fails with ClassCastException rather than returning null.
      id = R.id.ll_description;
      LinearLayout llDescription = ViewBindings.findChildViewById(rootView, id);
      if (llDescription == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_package;
      TextView tvPackage = ViewBindings.findChildViewById(rootView, id);
      if (tvPackage == null) {
        break missingId;
      }

      id = R.id.v_indicator_risk_level;
      View vIndicatorRiskLevel = ViewBindings.findChildViewById(rootView, id);
      if (vIndicatorRiskLevel == null) {
        break missingId;
      }

      // The cast throws ClassCastException for any root that is not a LinearLayout.
      return new ItemAppCheckBinding((LinearLayout) rootView, ivDelete, ivDescriptionChevron,
          ivIcon, llDescription, tvAppName, tvDescription, tvPackage, vIndicatorRiskLevel);
    }
    // For example, if tv_package is missing, id still holds R.id.tv_package and the message ends
    // with its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
