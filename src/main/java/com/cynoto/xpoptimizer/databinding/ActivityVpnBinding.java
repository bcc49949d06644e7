/*
 * Gives typed access to the thirteen views of the activity_vpn layout, whose root is a
 * LinearLayout. inflate creates the tree and passes its root to bind. bind searches for each id in
 * a fixed order and builds the binding through the private constructor only if none is missing.
 * Because of that, every public field is non-null and final once an instance exists. When an id is
 * absent, bind stops at that id and throws a NullPointerException naming it.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityVpnBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind was given, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bChooseApps;

  @NonNull
  public final FrameLayout flButton;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivButtonDisconnect;

  @NonNull
  public final ImageView ivChooseLocationFlag;

  @NonNull
  public final LinearLayout llChooseLocation;

  @NonNull
  public final ProgressBar pbButtonLoading;

  /**
   * A SwitchCompat from AppCompat rather than the platform Switch, so the view with id
   * sc_ads_blocking must be of that type.
   */
  @NonNull
  public final SwitchCompat scAdsBlocking;

  @NonNull
  public final TextView tvButtonConnect;

  @NonNull
  public final TextView tvChooseLocationName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTrafficDownload;

  @NonNull
  public final TextView tvTrafficUpload;

  /**
   * Private, so instances come only from bind, which passes thirteen looked-up views plus the root
   * in declaration order.
   */
  private ActivityVpnBinding(@NonNull LinearLayout rootView, @NonNull Button bChooseApps,
      @NonNull FrameLayout flButton, @NonNull ImageView ivBack,
      @NonNull ImageView ivButtonDisconnect, @NonNull ImageView ivChooseLocationFlag,
      @NonNull LinearLayout llChooseLocation, @NonNull ProgressBar pbButtonLoading,
      @NonNull SwitchCompat scAdsBlocking, @NonNull TextView tvButtonConnect,
      @NonNull TextView tvChooseLocationName, @NonNull TextView tvStatus,
      @NonNull TextView tvTrafficDownload, @NonNull TextView tvTrafficUpload) {
    this.rootView = rootView;
    this.bChooseApps = bChooseApps;
    this.flButton = flButton;
    this.ivBack = ivBack;
    this.ivButtonDisconnect = ivButtonDisconnect;
    this.ivChooseLocationFlag = ivChooseLocationFlag;
    this.llChooseLocation = llChooseLocation;
    this.pbButtonLoading = pbButtonLoading;
    this.scAdsBlocking = scAdsBlocking;
    this.tvButtonConnect = tvButtonConnect;
    this.tvChooseLocationName = tvChooseLocationName;
    this.tvStatus = tvStatus;
    this.tvTrafficDownload = tvTrafficDownload;
    this.tvTrafficUpload = tvTrafficUpload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVpnBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the caller is left to attach getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVpnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout parameters be resolved against it, while attaching is
    // always done separately below; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_vpn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVpnBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every failed lookup breaks out of this labeled block; id keeps the last id tried, so the
    // error names the first missing view in this order, for example fl_button when b_choose_apps
    // was found but fl_button was not.
    missingId: {
      id = R.id.b_choose_apps;
      Button bChooseApps = ViewBindings.findChildViewById(rootView, id);
      if (bChooseApps == null) {
        break missingId;
      }

      id = R.id.fl_button;
      FrameLayout flButton = ViewBindings.findChildViewById(rootView, id);
      if (flButton == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_button_disconnect;
      ImageView ivButtonDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (ivButtonDisconnect == null) {
        break missingId;
      }

      id = R.id.iv_choose_location_flag;
      ImageView ivChooseLocationFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivChooseLocationFlag == null) {
        break missingId;
      }

      id = R.id.ll_choose_location;
      LinearLayout llChooseLocation = ViewBindings.findChildViewById(rootView, id);
      if (llChooseLocation == null) {
        break missingId;
      }

      id = R.id.pb_button_loading;
      ProgressBar pbButtonLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbButtonLoading == null) {
        break missingId;
      }

      id = R.id.sc_ads_blocking;
      // findChildViewById is generic, so the assignment checks the found view's type; a view with
      // this id that is not a SwitchCompat throws ClassCastException here rather than returning
      // null.
      SwitchCompat scAdsBlocking = ViewBindings.findChildViewById(rootView, id);
      if (scAdsBlocking == null) {
        break missingId;
      }

      id = R.id.tv_button_connect;
      TextView tvButtonConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvButtonConnect == null) {
        break missingId;
      }

      id = R.id.tv_choose_location_name;
      TextView tvChooseLocationName = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseLocationName == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_traffic_download;
      TextView tvTrafficDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvTrafficDownload == null) {
        break missingId;
      }

      id = R.id.tv_traffic_upload;
      TextView tvTrafficUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvTrafficUpload == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeeded; the cast throws ClassCastException
      // unless the view given to bind is a LinearLayout.
      return new ActivityVpnBinding((LinearLayout) rootView, bChooseApps, flButton, ivBack,
          ivButtonDisconnect, ivChooseLocationFlag, llChooseLocation, pbButtonLoading, scAdsBlocking,
          tvButtonConnect, tvChooseLocationName, tvStatus, tvTrafficDownload, tvTrafficUpload);
    }
    // Converts the failed numeric id to its resource name for the message; an id with no name
    // makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
