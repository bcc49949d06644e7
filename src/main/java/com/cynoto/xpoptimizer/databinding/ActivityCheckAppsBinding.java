/*
 * Binds the activity_check_apps layout, exposing three required descendant views together with the
 * LinearLayout root. inflate creates the tree and passes its root to bind. bind checks the three
 * ids in turn and throws, naming the first absent view, so a returned instance always holds all
 * three references.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityCheckAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvApps;

  /**
   * Only bind calls this, after each argument has passed its null check.
   */
  private ActivityCheckAppsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainerNativeBanner, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvApps) {
    this.rootView = rootView;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.rvApps = rvApps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params can come from parent while the
    // returned view is still this layout's root; attaching is done separately just below.
    View root = inflater.inflate(R.layout.activity_check_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckAppsBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out on any null skips the constructor call. For example, if
    // fl_container_native_banner and iv_back resolve but rv_apps does not, id ends as
    // R.id.rv_apps.
    missingId: {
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

      id = R.id.rv_apps;
      RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
      if (rvApps == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws a ClassCastException.
      return new ActivityCheckAppsBinding((LinearLayout) rootView, flContainerNativeBanner, ivBack,
          rvApps);
    }
    // Resolves the failing id to its resource name so the exception message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
