/*
 * Holds typed references to the views of the activity_url_short layout, so callers need no
 * findViewById calls or casts. Either inflate method builds the view tree and hands its root to
 * bind. bind looks up eleven child views by id and passes them, with the root, to the private
 * constructor. An instance exists only if every lookup succeeded, so all fields are non-null and
 * never reassigned.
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

public final class ActivityUrlShortBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as LinearLayout; it is exposed only through getRoot, as the
   * ViewBinding contract requires.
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
  public final ImageView ivResultCopy;

  @NonNull
  public final ImageView ivResultShare;

  @NonNull
  public final LinearLayout llEnterUrl;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvResultUrl;

  /**
   * Private, so bind is the only way to build an instance; it stores its arguments without checks
   * because bind has already rejected every null.
   */
  private ActivityUrlShortBinding(@NonNull LinearLayout rootView, @NonNull Button bCheck,
      @NonNull EditText etEnterUrl, @NonNull FrameLayout flContainerNativeBanner,
      @NonNull ImageView ivBack, @NonNull ImageView ivResult, @NonNull ImageView ivResultCopy,
      @NonNull ImageView ivResultShare, @NonNull LinearLayout llEnterUrl,
      @NonNull LinearLayout llResult, @NonNull TextView tvResult, @NonNull TextView tvResultUrl) {
    this.rootView = rootView;
    this.bCheck = bCheck;
    this.etEnterUrl = etEnterUrl;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.ivResult = ivResult;
    this.ivResultCopy = ivResultCopy;
    this.ivResultShare = ivResultShare;
    this.llEnterUrl = llEnterUrl;
    this.llResult = llResult;
    this.tvResult = tvResult;
    this.tvResultUrl = tvResultUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUrlShortBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place getRoot() in a
    // window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUrlShortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are resolved against it, while
    // attaching is left to the next step; attachToParent set to true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_url_short, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUrlShortBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup that returns null breaks out of this labeled block to the throw below, and id
    // still holds the id just searched; for example, with b_check present and et_enter_url absent,
    // the message names et_enter_url.
    missingId: {
      id = R.id.b_check;
      Button bCheck = ViewBindings.findChildViewById(rootView, id);
      if (bCheck == null) {
        break missingId;
      }

      id = R.id.et_enter_url;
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

      id = R.id.iv_result_copy;
      ImageView ivResultCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivResultCopy == null) {
        break missingId;
      }

      id = R.id.iv_result_share;
      ImageView ivResultShare = ViewBindings.findChildViewById(rootView, id);
      if (ivResultShare == null) {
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

      id = R.id.tv_result_url;
      TextView tvResultUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvResultUrl == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast requires the view given to bind
      // to be a LinearLayout, otherwise a ClassCastException is thrown.
      return new ActivityUrlShortBinding((LinearLayout) rootView, bCheck, etEnterUrl,
          flContainerNativeBanner, ivBack, ivResult, ivResultCopy, ivResultShare, llEnterUrl,
          llResult, tvResult, tvResultUrl);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
