/*
 * Binds the activity_safe_url_checker layout to typed fields: a button, a text entry, a
 * FrameLayout, two images, two LinearLayouts and two texts under a LinearLayout root. Each inflate
 * overload builds the tree and delegates to bind. bind requires all nine children in a fixed order
 * and throws on the first one missing, so a successfully built binding never holds a null view.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivitySafeUrlCheckerBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and typed as LinearLayout by the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bCheck;

  @NonNull
  public final EditText etEnterUrl;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final LinearLayout llEnterUrl;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvResultCheckingUrl;

  /**
   * Only bind calls this, and only after confirming each of the nine views is present.
   */
  private ActivitySafeUrlCheckerBinding(@NonNull LinearLayout rootView, @NonNull Button bCheck,
      @NonNull EditText etEnterUrl, @NonNull FrameLayout flContainerNativeBanner,
      @NonNull ImageView ivBack, @NonNull ImageView ivResult, @NonNull LinearLayout llEnterUrl,
      @NonNull LinearLayout llResult, @NonNull TextView tvResult,
      @NonNull TextView tvResultCheckingUrl) {
    this.rootView = rootView;
    this.bCheck = bCheck;
    this.etEnterUrl = etEnterUrl;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.ivResult = ivResult;
    this.llEnterUrl = llEnterUrl;
    this.llResult = llResult;
    this.tvResult = tvResult;
    this.tvResultCheckingUrl = tvResultCheckingUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySafeUrlCheckerBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySafeUrlCheckerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, because false is passed. The parent, if any, only gives layout
    // params, and the addView below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_safe_url_checker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySafeUrlCheckerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block with id set to that view's id. For example, with
    // b_check and et_enter_url found but fl_container_native_banner missing, the exception names
    // fl_container_native_banner, and the remaining six lookups never run.
    missingId: {
      id = R.id.b_check;
      Button bCheck = ViewBindings.findChildViewById(rootView, id);
      if (bCheck == null) {
        break missingId;
      }

      id = R.id.et_enter_url;
      // The lookup is generic, so the found view is returned typed as EditText. A view with this
      // id of an incompatible type would fail at this assignment rather than at the null check.
      EditText etEnterUrl = ViewBindings.findChildViewById(rootView, id);
      if (etEnterUrl == null) {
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

      id = R.id.iv_result;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.ll_enter_url;
      LinearLayout llEnterUrl = ViewBindings.findChildViewById(rootView, id);
      if (llEnterUrl == null) {
        break missingId;
      }

      id = R.id.ll_result;
      LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_result_checking_url;
      TextView tvResultCheckingUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvResultCheckingUrl == null) {
        break missingId;
      }

      // This cast requires the layout root to be a LinearLayout and throws ClassCastException
      // otherwise.
      return new ActivitySafeUrlCheckerBinding((LinearLayout) rootView, bCheck, etEnterUrl,
          flContainerNativeBanner, ivBack, ivResult, llEnterUrl, llResult, tvResult,
          tvResultCheckingUrl);
    }
    // Reached only after a break. The message carries the resource name of the first absent view,
    // not a list of all absent ones.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
