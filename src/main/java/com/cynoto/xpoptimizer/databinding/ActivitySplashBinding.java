/*
 * Binds the activity_splash layout, whose root is a ConstraintLayout, to seven typed child views:
 * a button, a logo image, two LinearLayouts and three texts. Each inflate overload builds the view
 * tree and calls bind. bind checks every child in order and passes them to the private
 * constructor, or throws with the resource name of the first one that is absent.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind's cast is what makes it a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bPrivacyPolicyOk;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llPrivacyPolicy;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvProgressPleaseWait;

  /**
   * Called only from bind, once all seven references are known to be non-null.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull Button bPrivacyPolicyOk,
      @NonNull ImageView ivLogo, @NonNull LinearLayout llPrivacyPolicy,
      @NonNull LinearLayout llProgress, @NonNull TextView tvAbout,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvProgressPleaseWait) {
    this.rootView = rootView;
    this.bPrivacyPolicyOk = bPrivacyPolicyOk;
    this.ivLogo = ivLogo;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llProgress = llProgress;
    this.tvAbout = tvAbout;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvProgressPleaseWait = tvProgressPleaseWait;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and with attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches and the parent only sets layout params. The
    // addView below attaches on request, and it needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // The first null lookup breaks out with id naming the missing view. For example, if
    // b_privacy_policy_ok is found and iv_logo is not, the exception names iv_logo and the other
    // five views are not searched.
    missingId: {
      id = R.id.b_privacy_policy_ok;
      Button bPrivacyPolicyOk = ViewBindings.findChildViewById(rootView, id);
      if (bPrivacyPolicyOk == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      LinearLayout llPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_progress_please_wait;
      TextView tvProgressPleaseWait = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressPleaseWait == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this cast throws ClassCastException.
      return new ActivitySplashBinding((ConstraintLayout) rootView, bPrivacyPolicyOk, ivLogo,
          llPrivacyPolicy, llProgress, tvAbout, tvPrivacyPolicy, tvProgressPleaseWait);
    }
    // Reached only via break. The message names a single missing view even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
