/*
 * Gives typed access to the views of the ad_unified_native_admob layout, whose root is a Google
 * Mobile Ads NativeAdView. Both inflate overloads build the view tree and pass it to bind. bind
 * looks up thirteen child views by id in a fixed order and stops at the first one it cannot find,
 * throwing with that view's resource name. Only a full set of successful lookups reaches the
 * private constructor, so a returned binding never holds a null view field. getRoot hands back the
 * typed root for the caller to attach or show.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class AdUnifiedNativeAdmobBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; typed as NativeAdView so callers get the ad container
   * without casting.
   */
  @NonNull
  private final NativeAdView rootView;

  /**
   * Each public field is final and set once by the constructor, and bind supplies it only after
   * its lookup returned non-null.
   */
  @NonNull
  public final Button bCallToAction;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llAdsContainer;

  @NonNull
  public final LinearLayout llContainerContent;

  /**
   * This is the MediaView from the Google nativead package, a different class from the Yandex
   * MediaView of the same simple name.
   */
  @NonNull
  public final MediaView mv;

  @NonNull
  public final RatingBar rbRating;

  @NonNull
  public final TextView tvAdsLabel;

  @NonNull
  public final TextView tvAdsRemove;

  @NonNull
  public final TextView tvAdvertiser;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStore;

  /**
   * Private, so bind is the only way to build an instance; it takes the root followed by the
   * thirteen children in field order.
   */
  private AdUnifiedNativeAdmobBinding(@NonNull NativeAdView rootView, @NonNull Button bCallToAction,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llAdsContainer,
      @NonNull LinearLayout llContainerContent, @NonNull MediaView mv, @NonNull RatingBar rbRating,
      @NonNull TextView tvAdsLabel, @NonNull TextView tvAdsRemove, @NonNull TextView tvAdvertiser,
      @NonNull TextView tvBody, @NonNull TextView tvHeadline, @NonNull TextView tvPrice,
      @NonNull TextView tvStore) {
    this.rootView = rootView;
    this.bCallToAction = bCallToAction;
    this.ivIcon = ivIcon;
    this.llAdsContainer = llAdsContainer;
    this.llContainerContent = llContainerContent;
    this.mv = mv;
    this.rbRating = rbRating;
    this.tvAdsLabel = tvAdsLabel;
    this.tvAdsRemove = tvAdsRemove;
    this.tvAdvertiser = tvAdvertiser;
    this.tvBody = tvBody;
    this.tvHeadline = tvHeadline;
    this.tvPrice = tvPrice;
    this.tvStore = tvStore;
  }

  /**
   * Narrows the ViewBinding return type to NativeAdView.
   */
  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params for, so the root's XML
   * layout width and height are not applied until the caller adds it somewhere.
   */
  @NonNull
  public static AdUnifiedNativeAdmobBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdUnifiedNativeAdmobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create LayoutParams of the parent's type;
    // attachToRoot is false so inflate returns the inflated root itself rather than parent.
    View root = inflater.inflate(R.layout.ad_unified_native_admob, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Sends even freshly inflated views through bind, so both overloads get the same missing-view
    // check.
    return bind(root);
  }

  /**
   * Works on any view tree with these ids whose root is a NativeAdView, not only one made by
   * inflate.
   */
  @NonNull
  public static AdUnifiedNativeAdmobBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves the block with id still holding the id that failed; the return inside is
    // reached only when no lookup broke out.
    missingId: {
      id = R.id.b_call_to_action;
      // findChildViewById searches below rootView and returns null when no child has the id, which
      // triggers the break.
      Button bCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (bCallToAction == null) {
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

      id = R.id.rb_rating;
      RatingBar rbRating = ViewBindings.findChildViewById(rootView, id);
      if (rbRating == null) {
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

      id = R.id.tv_advertiser;
      TextView tvAdvertiser = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvertiser == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tv_headline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_store;
      TextView tvStore = ViewBindings.findChildViewById(rootView, id);
      if (tvStore == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root of another type with every
      // child present fails with ClassCastException instead of the missing-view message.
      return new AdUnifiedNativeAdmobBinding((NativeAdView) rootView, bCallToAction, ivIcon,
          llAdsContainer, llContainerContent, mv, rbRating, tvAdsLabel, tvAdsRemove, tvAdvertiser,
          tvBody, tvHeadline, tvPrice, tvStore);
    }
    // getResourceName gives the package:type/entry form, so a missing media view reads "Missing
    // required view with ID: com.cynoto.xpoptimizer:id/mv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
