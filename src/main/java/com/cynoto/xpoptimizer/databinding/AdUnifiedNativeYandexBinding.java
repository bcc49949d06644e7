/*
 * Gives typed access to the views of the ad_unified_native_yandex layout, whose root is a Yandex
 * NativeAdView. Both inflate overloads build the view tree and pass it to bind. bind checks
 * sixteen child views by id in a fixed order and stops at the first one it cannot find, throwing
 * with that view's resource name. Only when every lookup succeeds does the private constructor
 * run, so a returned binding has no null view fields. The caller keeps the binding and reaches the
 * ad container through getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.yandex.mobile.ads.fullscreen.template.view.ColorizedRatingView;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAdView;

public final class AdUnifiedNativeYandexBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, typed as the Yandex NativeAdView so no cast is needed by
   * callers.
   */
  @NonNull
  private final NativeAdView rootView;

  /**
   * Each public field is final, assigned once in the constructor, and filled only after bind found
   * it non-null.
   */
  @NonNull
  public final Button bCallToAction;

  /**
   * The rating view type comes from the Yandex fullscreen template package rather than the
   * platform RatingBar.
   */
  @NonNull
  public final ColorizedRatingView crvRating;

  @NonNull
  public final ImageView ivFavicon;

  @NonNull
  public final ImageView ivFeedback;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llAdsContainer;

  @NonNull
  public final LinearLayout llContainerContent;

  /**
   * MediaView here is the Yandex nativeads class, not the Google one used by the Admob binding.
   */
  @NonNull
  public final MediaView mv;

  @NonNull
  public final TextView tvAdsLabel;

  @NonNull
  public final TextView tvAdsRemove;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvDomain;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvReviewCount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarning;

  /**
   * Private, so bind is the only path to an instance; the sixteen children follow the root in
   * field order.
   */
  private AdUnifiedNativeYandexBinding(@NonNull NativeAdView rootView,
      @NonNull Button bCallToAction, @NonNull ColorizedRatingView crvRating,
      @NonNull ImageView ivFavicon, @NonNull ImageView ivFeedback, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llAdsContainer, @NonNull LinearLayout llContainerContent,
      @NonNull MediaView mv, @NonNull TextView tvAdsLabel, @NonNull TextView tvAdsRemove,
      @NonNull TextView tvBody, @NonNull TextView tvDomain, @NonNull TextView tvPrice,
      @NonNull TextView tvReviewCount, @NonNull TextView tvTitle, @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.bCallToAction = bCallToAction;
    this.crvRating = crvRating;
    this.ivFavicon = ivFavicon;
    this.ivFeedback = ivFeedback;
    this.ivIcon = ivIcon;
    this.llAdsContainer = llAdsContainer;
    this.llContainerContent = llContainerContent;
    this.mv = mv;
    this.tvAdsLabel = tvAdsLabel;
    this.tvAdsRemove = tvAdsRemove;
    this.tvBody = tvBody;
    this.tvDomain = tvDomain;
    this.tvPrice = tvPrice;
    this.tvReviewCount = tvReviewCount;
    this.tvTitle = tvTitle;
    this.tvWarning = tvWarning;
  }

  /**
   * Narrows the ViewBinding return type to the Yandex NativeAdView.
   */
  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's XML layout width and height get no container to resolve
   * against until the caller adds the view.
   */
  @NonNull
  public static AdUnifiedNativeYandexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdUnifiedNativeYandexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for building matching LayoutParams; attachToRoot stays
    // false so the return value is the inflated root, not parent.
    View root = inflater.inflate(R.layout.ad_unified_native_yandex, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end in bind, so a layout lacking an id fails at inflation time.
    return bind(root);
  }

  /**
   * Accepts any view tree carrying these ids whose root is a Yandex NativeAdView.
   */
  @NonNull
  public static AdUnifiedNativeYandexBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out keeps id at the value that failed, which the code after the block turns into a
    // name; the return inside runs only without a break.
    missingId: {
      id = R.id.b_call_to_action;
      // findChildViewById looks below rootView and yields null when no child has the id.
      Button bCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (bCallToAction == null) {
        break missingId;
      }

      id = R.id.crv_rating;
      ColorizedRatingView crvRating = ViewBindings.findChildViewById(rootView, id);
      if (crvRating == null) {
        break missingId;
      }

      id = R.id.iv_favicon;
      ImageView ivFavicon = ViewBindings.findChildViewById(rootView, id);
      if (ivFavicon == null) {
        break missingId;
      }

      id = R.id.iv_feedback;
      ImageView ivFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedback == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_ads_container;
      LinearLayout llAdsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAdsContainer == null) {
        break missingId;
      }

      id = R.id.ll_container_content;
      LinearLayout llContainerContent = ViewBindings.findChildViewById(rootView, id);
      if (llContainerContent == null) {
        break missingId;
      }

      id = R.id.mv;
      MediaView mv = ViewBindings.findChildViewById(rootView, id);
      if (mv == null) {
        break missingId;
      }

      id = R.id.tv_ads_label;
      TextView tvAdsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAdsLabel == null) {
        break missingId;
      }

      id = R.id.tv_ads_remove;
      TextView tvAdsRemove = ViewBindings.findChildViewById(rootView, id);
      if (tvAdsRemove == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tv_domain;
      TextView tvDomain = ViewBindings.findChildViewById(rootView, id);
      if (tvDomain == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_review_count;
      TextView tvReviewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_warning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // The root cast comes last, so a root of the wrong type with all children present throws
      // ClassCastException rather than the missing-view error.
      return new AdUnifiedNativeYandexBinding((NativeAdView) rootView, bCallToAction, crvRating,
          ivFavicon, ivFeedback, ivIcon, llAdsContainer, llContainerContent, mv, tvAdsLabel,
          tvAdsRemove, tvBody, tvDomain, tvPrice, tvReviewCount, tvTitle, tvWarning);
    }
    // The name comes from the same resources the view was inflated with, in the form
    // package:id/entry, such as com.cynoto.xpoptimizer:id/tv_warning.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException carrying the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
