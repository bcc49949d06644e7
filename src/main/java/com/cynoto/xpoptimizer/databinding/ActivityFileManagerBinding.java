/*
 * Wraps the view tree of the activity_file_manager layout and keeps a typed reference to each of
 * its ten required child views, so callers read fields instead of searching by ID. Both inflate
 * overloads build the tree from that layout resource and hand it to bind. bind resolves the
 * children in a fixed order and either returns a fully filled instance or throws on the first ID
 * it cannot find. Nothing is reassigned after construction, and the root is reached only through
 * getRoot.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.cynoto.xpoptimizer.R;
import com.google.android.material.tabs.TabLayout;
import com.mrn.customprogressbar.CircleProgressBar;

/**
 * The constructor is private and called only from bind, so every instance has all ten fields set
 * to views that bind actually found.
 */
public final class ActivityFileManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleProgressBar cpbInternalMemory;

  @NonNull
  public final CircleProgressBar cpbSdCard;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final FrameLayout flInternalMemory;

  @NonNull
  public final FrameLayout flSdCard;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TabLayout tl;

  @NonNull
  public final TextView tvInternalMemory;

  @NonNull
  public final TextView tvSdCard;

  @NonNull
  public final ViewPager2 vp2;

  private ActivityFileManagerBinding(@NonNull LinearLayout rootView,
      @NonNull CircleProgressBar cpbInternalMemory, @NonNull CircleProgressBar cpbSdCard,
      @NonNull FrameLayout flContainerNativeBanner, @NonNull FrameLayout flInternalMemory,
      @NonNull FrameLayout flSdCard, @NonNull ImageView ivBack, @NonNull TabLayout tl,
      @NonNull TextView tvInternalMemory, @NonNull TextView tvSdCard, @NonNull ViewPager2 vp2) {
    this.rootView = rootView;
    this.cpbInternalMemory = cpbInternalMemory;
    this.cpbSdCard = cpbSdCard;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.flInternalMemory = flInternalMemory;
    this.flSdCard = flSdCard;
    this.ivBack = ivBack;
    this.tl = tl;
    this.tvInternalMemory = tvInternalMemory;
    this.tvSdCard = tvSdCard;
    this.vp2 = vp2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the layout_
    // attributes on the layout's root element are dropped for the returned view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent is passed only so the inflater can give the root
    // layout params that fit it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_file_manager, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing the exception comes after the root was
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityFileManagerBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends in an exception naming its ID.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw that follows it, skipping
    // the return; only a full set of lookups reaches the constructor.
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID that failed: if
      // cpb_internal_memory is found but cpb_sd_card is not, id equals R.id.cpb_sd_card when the
      // throw runs.
      id = R.id.cpb_internal_memory;
      CircleProgressBar cpbInternalMemory = ViewBindings.findChildViewById(rootView, id);
      if (cpbInternalMemory == null) {
        break missingId;
      }

      id = R.id.cpb_sd_card;
      CircleProgressBar cpbSdCard = ViewBindings.findChildViewById(rootView, id);
      if (cpbSdCard == null) {
        break missingId;
      }

      id = R.id.fl_container_native_banner;
      FrameLayout flContainerNativeBanner = ViewBindings.findChildViewById(rootView, id);
      if (flContainerNativeBanner == null) {
        break missingId;
      }

      id = R.id.fl_internal_memory;
      FrameLayout flInternalMemory = ViewBindings.findChildViewById(rootView, id);
      if (flInternalMemory == null) {
        break missingId;
      }

      id = R.id.fl_sd_card;
      FrameLayout flSdCard = ViewBindings.findChildViewById(rootView, id);
      if (flSdCard == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tl;
      TabLayout tl = ViewBindings.findChildViewById(rootView, id);
      if (tl == null) {
        break missingId;
      }

      id = R.id.tv_internal_memory;
      TextView tvInternalMemory = ViewBindings.findChildViewById(rootView, id);
      if (tvInternalMemory == null) {
        break missingId;
      }

      id = R.id.tv_sd_card;
      TextView tvSdCard = ViewBindings.findChildViewById(rootView, id);
      if (tvSdCard == null) {
        break missingId;
      }

      id = R.id.vp2;
      ViewPager2 vp2 = ViewBindings.findChildViewById(rootView, id);
      if (vp2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout, which can only
      // happen after all ten children were found.
      return new ActivityFileManagerBinding((LinearLayout) rootView, cpbInternalMemory, cpbSdCard,
          flContainerNativeBanner, flInternalMemory, flSdCard, ivBack, tl, tvInternalMemory,
          tvSdCard, vp2);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message ends
    // in something like id/cpb_sd_card rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
