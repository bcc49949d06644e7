/*
 * Wraps the banner_offer_premium layout, whose root is a LinearLayout, and exposes only that root;
 * no child views are looked up, so bind just checks and casts.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cynoto.xpoptimizer.R;

public final class BannerOfferPremiumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BannerOfferPremiumBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerOfferPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerOfferPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root is returned and attached separately when
    // attachToParent is true; parent must then be non-null.
    View root = inflater.inflate(R.layout.banner_offer_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerOfferPremiumBinding bind(@NonNull View rootView) {
    // The NonNull annotation is not enforced at run time, so a null root fails here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout throws ClassCastException.
    return new BannerOfferPremiumBinding((LinearLayout) rootView);
  }
}
