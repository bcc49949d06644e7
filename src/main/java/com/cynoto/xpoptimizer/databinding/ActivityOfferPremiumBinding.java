/*
 * Binds the views of the activity_offer_premium layout to typed final fields, so callers can reach
 * them without doing their own id lookups. The static inflate methods build the view tree from
 * that layout and hand its root to bind. bind looks up eighteen child views by id and passes them,
 * with the root, to the private constructor. If any id cannot be found, bind throws an exception
 * naming the first missing one, so an instance exists only when every listed view was found. The
 * root must be a ConstraintLayout, because bind casts it to that type.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class ActivityOfferPremiumBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout so that getRoot can return this narrower type instead of
   * a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is assigned once in the constructor, which only bind calls after its
   * null checks, so none of them is null in a built instance.
   */
  @NonNull
  public final Button bBuy;

  @NonNull
  public final FrameLayout flDescription;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIconBadge;

  @NonNull
  public final LinearLayout llBenefits;

  @NonNull
  public final LinearLayout llDescriptionMonthly;

  @NonNull
  public final LinearLayout llForever;

  @NonNull
  public final LinearLayout llMonthly;

  @NonNull
  public final LinearLayout llOffers;

  /**
   * Both radio buttons are held separately, and nothing in this class links their checked states
   * to each other.
   */
  @NonNull
  public final MaterialRadioButton mrbForever;

  @NonNull
  public final MaterialRadioButton mrbMonthly;

  @NonNull
  public final RelativeLayout rlForeverOldPrice;

  @NonNull
  public final TextView tvDescriptionForever;

  @NonNull
  public final TextView tvDescriptionMonthly;

  @NonNull
  public final TextView tvDescriptionMonthlyAdditional;

  @NonNull
  public final TextView tvForeverOldPrice;

  @NonNull
  public final TextView tvForeverPrice;

  @NonNull
  public final TextView tvMonthlyPrice;

  /**
   * Private, so every instance comes from bind, which has already checked each argument; the
   * arguments follow the same order as the fields.
   */
  private ActivityOfferPremiumBinding(@NonNull ConstraintLayout rootView, @NonNull Button bBuy,
      @NonNull FrameLayout flDescription, @NonNull ImageView ivClose,
      @NonNull ImageView ivIconBadge, @NonNull LinearLayout llBenefits,
      @NonNull LinearLayout llDescriptionMonthly, @NonNull LinearLayout llForever,
      @NonNull LinearLayout llMonthly, @NonNull LinearLayout llOffers,
      @NonNull MaterialRadioButton mrbForever, @NonNull MaterialRadioButton mrbMonthly,
      @NonNull RelativeLayout rlForeverOldPrice, @NonNull TextView tvDescriptionForever,
      @NonNull TextView tvDescriptionMonthly, @NonNull TextView tvDescriptionMonthlyAdditional,
      @NonNull TextView tvForeverOldPrice, @NonNull TextView tvForeverPrice,
      @NonNull TextView tvMonthlyPrice) {
    this.rootView = rootView;
    this.bBuy = bBuy;
    this.flDescription = flDescription;
    this.ivClose = ivClose;
    this.ivIconBadge = ivIconBadge;
    this.llBenefits = llBenefits;
    this.llDescriptionMonthly = llDescriptionMonthly;
    this.llForever = llForever;
    this.llMonthly = llMonthly;
    this.llOffers = llOffers;
    this.mrbForever = mrbForever;
    this.mrbMonthly = mrbMonthly;
    this.rlForeverOldPrice = rlForeverOldPrice;
    this.tvDescriptionForever = tvDescriptionForever;
    this.tvDescriptionMonthly = tvDescriptionMonthly;
    this.tvDescriptionMonthlyAdditional = tvDescriptionMonthlyAdditional;
    this.tvForeverOldPrice = tvForeverOldPrice;
    this.tvForeverPrice = tvForeverPrice;
    this.tvMonthlyPrice = tvMonthlyPrice;
  }

  /**
   * Returns the same view object that was given to bind; after the one-argument inflate it has no
   * parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so LayoutInflater gives the root no layout params taken from a
   * container, and nothing is attached.
   */
  @NonNull
  public static ActivityOfferPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static ActivityOfferPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout params suited to parent
    // while staying detached, so attaching can be done by hand below.
    View root = inflater.inflate(R.layout.activity_offer_premium, parent, false);
    // The root is added to parent before bind runs, so if a view is missing, the exception is
    // thrown with the root already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in field order, starting with b_buy and ending with tv_monthly_price. Only
   * the first failure is reported: if both b_buy and iv_close are absent, the message names b_buy
   * alone. findChildViewById is generic, so if the view found for an id is not of the declared
   * field type, the assignment throws ClassCastException here.
   */
  @NonNull
  public static ActivityOfferPremiumBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.b_buy;
      Button bBuy = ViewBindings.findChildViewById(rootView, id);
      if (bBuy == null) {
        break missingId;
      }

      id = R.id.fl_description;
      FrameLayout flDescription = ViewBindings.findChildViewById(rootView, id);
      if (flDescription == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_icon_badge;
      ImageView ivIconBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivIconBadge == null) {
        break missingId;
      }

      id = R.id.ll_benefits;
      LinearLayout llBenefits = ViewBindings.findChildViewById(rootView, id);
      if (llBenefits == null) {
        break missingId;
      }

      id = R.id.ll_description_monthly;
      LinearLayout llDescriptionMonthly = ViewBindings.findChildViewById(rootView, id);
      if (llDescriptionMonthly == null) {
        break missingId;
      }

      id = R.id.ll_forever;
      LinearLayout llForever = ViewBindings.findChildViewById(rootView, id);
      if (llForever == null) {
        break missingId;
      }

      id = R.id.ll_monthly;
      LinearLayout llMonthly = ViewBindings.findChildViewById(rootView, id);
      if (llMonthly == null) {
        break missingId;
      }

      id = R.id.ll_offers;
      LinearLayout llOffers = ViewBindings.findChildViewById(rootView, id);
      if (llOffers == null) {
        break missingId;
      }

      id = R.id.mrb_forever;
      MaterialRadioButton mrbForever = ViewBindings.findChildViewById(rootView, id);
      if (mrbForever == null) {
        break missingId;
      }

      id = R.id.mrb_monthly;
      MaterialRadioButton mrbMonthly = ViewBindings.findChildViewById(rootView, id);
      if (mrbMonthly == null) {
        break missingId;
      }

      id = R.id.rl_forever_old_price;
      RelativeLayout rlForeverOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (rlForeverOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_description_forever;
      TextView tvDescriptionForever = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionForever == null) {
        break missingId;
      }

      id = R.id.tv_description_monthly;
      TextView tvDescriptionMonthly = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionMonthly == null) {
        break missingId;
      }

      id = R.id.tv_description_monthly_additional;
      TextView tvDescriptionMonthlyAdditional = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionMonthlyAdditional == null) {
        break missingId;
      }

      id = R.id.tv_forever_old_price;
      TextView tvForeverOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvForeverOldPrice == null) {
        break missingId;
      }

      id = R.id.tv_forever_price;
      TextView tvForeverPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvForeverPrice == null) {
        break missingId;
      }

      id = R.id.tv_monthly_price;
      TextView tvMonthlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPrice == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout, for example when bind is given a view inflated from
      // another layout.
      return new ActivityOfferPremiumBinding((ConstraintLayout) rootView, bBuy, flDescription,
          ivClose, ivIconBadge, llBenefits, llDescriptionMonthly, llForever, llMonthly, llOffers,
          mrbForever, mrbMonthly, rlForeverOldPrice, tvDescriptionForever, tvDescriptionMonthly,
          tvDescriptionMonthlyAdditional, tvForeverOldPrice, tvForeverPrice, tvMonthlyPrice);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows a readable id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, with the resource name appended to the
    // fixed text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
