/*
 * Inflates or wraps the activity_main layout and exposes twenty-two parts of it beside the root
 * FrameLayout: nineteen plain views and three nested bindings for sections of the layout. Both
 * inflate overloads end in bind, which looks up each id in order under the root. For each of the
 * three sections it finds the section's root view, hands it to that section's own bind and stores
 * the resulting binding object. An instance is only created once every lookup has succeeded;
 * otherwise the first missing id is reported in a NullPointerException.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.mrn.customprogressbar.CircleProgressBar;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CircleProgressBar cpbBoostRam;

  @NonNull
  public final CircleProgressBar cpbCleanMemory;

  @NonNull
  public final FrameLayout flBoost;

  @NonNull
  public final FrameLayout flClean;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final FrameLayout flCool;

  @NonNull
  public final ImageView ivBoost;

  @NonNull
  public final ImageView ivClean;

  @NonNull
  public final ImageView ivCool;

  /**
   * Holds a nested binding rather than a view. Its own fields give access to the views inside that
   * section, and its root is the view found under ll_banner_offer_premium.
   */
  @NonNull
  public final BannerOfferPremiumBinding llBannerOfferPremium;

  /**
   * Same binding type as llBannerOfferPremium but built from a different view,
   * ll_banner_offer_premium_for_space, so the two objects refer to separate view trees.
   */
  @NonNull
  public final BannerOfferPremiumBinding llBannerOfferPremiumForSpace;

  @NonNull
  public final ActivityMainFunctionsBinding llFunctions;

  @NonNull
  public final NestedScrollView nsvRoot;

  @NonNull
  public final TextView tvBoostRamPercents;

  @NonNull
  public final TextView tvBoostRamValues;

  @NonNull
  public final TextView tvBoostTitle;

  @NonNull
  public final TextView tvCleanMemoryPercents;

  @NonNull
  public final TextView tvCleanMemoryValues;

  @NonNull
  public final TextView tvCleanTitle;

  @NonNull
  public final TextView tvCoolTemperature;

  @NonNull
  public final TextView tvCoolTemperatureValue;

  @NonNull
  public final TextView tvCoolTitle;

  /**
   * Private so every instance comes from bind with all nineteen views and all three nested
   * bindings present.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull CircleProgressBar cpbBoostRam, @NonNull CircleProgressBar cpbCleanMemory,
      @NonNull FrameLayout flBoost, @NonNull FrameLayout flClean,
      @NonNull FrameLayout flContainerNativeBanner, @NonNull FrameLayout flCool,
      @NonNull ImageView ivBoost, @NonNull ImageView ivClean, @NonNull ImageView ivCool,
      @NonNull BannerOfferPremiumBinding llBannerOfferPremium,
      @NonNull BannerOfferPremiumBinding llBannerOfferPremiumForSpace,
      @NonNull ActivityMainFunctionsBinding llFunctions, @NonNull NestedScrollView nsvRoot,
      @NonNull TextView tvBoostRamPercents, @NonNull TextView tvBoostRamValues,
      @NonNull TextView tvBoostTitle, @NonNull TextView tvCleanMemoryPercents,
      @NonNull TextView tvCleanMemoryValues, @NonNull TextView tvCleanTitle,
      @NonNull TextView tvCoolTemperature, @NonNull TextView tvCoolTemperatureValue,
      @NonNull TextView tvCoolTitle) {
    this.rootView = rootView;
    this.cpbBoostRam = cpbBoostRam;
    this.cpbCleanMemory = cpbCleanMemory;
    this.flBoost = flBoost;
    this.flClean = flClean;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.flCool = flCool;
    this.ivBoost = ivBoost;
    this.ivClean = ivClean;
    this.ivCool = ivCool;
    this.llBannerOfferPremium = llBannerOfferPremium;
    this.llBannerOfferPremiumForSpace = llBannerOfferPremiumForSpace;
    this.llFunctions = llFunctions;
    this.nsvRoot = nsvRoot;
    this.tvBoostRamPercents = tvBoostRamPercents;
    this.tvBoostRamValues = tvBoostRamValues;
    this.tvBoostTitle = tvBoostTitle;
    this.tvCleanMemoryPercents = tvCleanMemoryPercents;
    this.tvCleanMemoryValues = tvCleanMemoryValues;
    this.tvCleanTitle = tvCleanTitle;
    this.tvCoolTemperature = tvCoolTemperature;
    this.tvCoolTemperatureValue = tvCoolTemperatureValue;
    this.tvCoolTitle = tvCoolTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is neither attached nor given layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. When attachToParent is true the root is added
    // below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id" for the error message.
    int id;
    missingId: {
      id = R.id.cpb_boost_ram;
      // Lookups go in declaration order. For example, if cpb_boost_ram exists and cpb_clean_memory
      // does not, the break leaves id as R.id.cpb_clean_memory, the message names it and nothing
      // after is searched.
      CircleProgressBar cpbBoostRam = ViewBindings.findChildViewById(rootView, id);
      if (cpbBoostRam == null) {
        break missingId;
      }

      id = R.id.cpb_clean_memory;
      CircleProgressBar cpbCleanMemory = ViewBindings.findChildViewById(rootView, id);
      if (cpbCleanMemory == null) {
        break missingId;
      }

      id = R.id.fl_boost;
      FrameLayout flBoost = ViewBindings.findChildViewById(rootView, id);
      if (flBoost == null) {
        break missingId;
      }

      id = R.id.fl_clean;
      FrameLayout flClean = ViewBindings.findChildViewById(rootView, id);
      if (flClean == null) {
        break missingId;
      }

      id = R.id.fl_container_native_banner;
      FrameLayout flContainerNativeBanner = ViewBindings.findChildViewById(rootView, id);
      if (flContainerNativeBanner == null) {
        break missingId;
      }

      id = R.id.fl_cool;
      FrameLayout flCool = ViewBindings.findChildViewById(rootView, id);
      if (flCool == null) {
        break missingId;
      }

      id = R.id.iv_boost;
      ImageView ivBoost = ViewBindings.findChildViewById(rootView, id);
      if (ivBoost == null) {
        break missingId;
      }

      id = R.id.iv_clean;
      ImageView ivClean = ViewBindings.findChildViewById(rootView, id);
      if (ivClean == null) {
        break missingId;
      }

      id = R.id.iv_cool;
      ImageView ivCool = ViewBindings.findChildViewById(rootView, id);
      if (ivCool == null) {
        break missingId;
      }

      id = R.id.ll_banner_offer_premium;
      // Looked up as a plain View; only its presence is checked here, and the view itself is
      // passed to BannerOfferPremiumBinding.bind.
      View llBannerOfferPremium = ViewBindings.findChildViewById(rootView, id);
      if (llBannerOfferPremium == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups. Anything it throws propagates straight
      // out, since only a null lookup in this method breaks to missingId.
      BannerOfferPremiumBinding binding_llBannerOfferPremium = BannerOfferPremiumBinding.bind(llBannerOfferPremium);

      id = R.id.ll_banner_offer_premium_for_space;
      View llBannerOfferPremiumForSpace = ViewBindings.findChildViewById(rootView, id);
      if (llBannerOfferPremiumForSpace == null) {
        break missingId;
      }
      // A second, independent BannerOfferPremiumBinding over the view for
      // ll_banner_offer_premium_for_space; the two nested bindings do not share views.
      BannerOfferPremiumBinding binding_llBannerOfferPremiumForSpace = BannerOfferPremiumBinding.bind(llBannerOfferPremiumForSpace);

      id = R.id.ll_functions;
      View llFunctions = ViewBindings.findChildViewById(rootView, id);
      if (llFunctions == null) {
        break missingId;
      }
      // Same pattern as the banner sections: ActivityMainFunctionsBinding.bind receives the view
      // found for ll_functions, and the llFunctions field stores its result.
      ActivityMainFunctionsBinding binding_llFunctions = ActivityMainFunctionsBinding.bind(llFunctions);

      id = R.id.nsv_root;
      // This lookup and all later ones run only after all three nested bindings have been built.
      NestedScrollView nsvRoot = ViewBindings.findChildViewById(rootView, id);
      if (nsvRoot == null) {
        break missingId;
      }

      id = R.id.tv_boost_ram_percents;
      TextView tvBoostRamPercents = ViewBindings.findChildViewById(rootView, id);
      if (tvBoostRamPercents == null) {
        break missingId;
      }

      id = R.id.tv_boost_ram_values;
      TextView tvBoostRamValues = ViewBindings.findChildViewById(rootView, id);
      if (tvBoostRamValues == null) {
        break missingId;
      }

      id = R.id.tv_boost_title;
      TextView tvBoostTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBoostTitle == null) {
        break missingId;
      }

      id = R.id.tv_clean_memory_percents;
      TextView tvCleanMemoryPercents = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanMemoryPercents == null) {
        break missingId;
      }

      id = R.id.tv_clean_memory_values;
      TextView tvCleanMemoryValues = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanMemoryValues == null) {
        break missingId;
      }

      id = R.id.tv_clean_title;
      TextView tvCleanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanTitle == null) {
        break missingId;
      }

      id = R.id.tv_cool_temperature;
      TextView tvCoolTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvCoolTemperature == null) {
        break missingId;
      }

      id = R.id.tv_cool_temperature_value;
      TextView tvCoolTemperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCoolTemperatureValue == null) {
        break missingId;
      }

      id = R.id.tv_cool_title;
      TextView tvCoolTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCoolTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a view that is not a FrameLayout,
      // even when every lookup succeeded.
      return new ActivityMainBinding((FrameLayout) rootView, cpbBoostRam, cpbCleanMemory, flBoost,
          flClean, flContainerNativeBanner, flCool, ivBoost, ivClean, ivCool,
          binding_llBannerOfferPremium, binding_llBannerOfferPremiumForSpace, binding_llFunctions,
          nsvRoot, tvBoostRamPercents, tvBoostRamValues, tvBoostTitle, tvCleanMemoryPercents,
          tvCleanMemoryValues, tvCleanTitle, tvCoolTemperature, tvCoolTemperatureValue,
          tvCoolTitle);
    }
    // getResourceName turns the id left by the break into a full resource name, so the exception
    // text identifies which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
