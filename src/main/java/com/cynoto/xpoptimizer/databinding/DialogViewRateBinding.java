/*
 * Gives typed access to the views of the dialog_view_rate layout, whose root is a LinearLayout
 * holding a button, two image views and a rating bar. The inflate overloads create the tree and
 * hand it to bind, which finds the four children by id in a fixed order and throws with the
 * resource name of the first one missing. The private constructor runs only after all four are
 * found, so the public fields are never null.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class DialogViewRateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bRate;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSmile;

  @NonNull
  public final RatingBar rbRating;

  /**
   * Private, so bind is the only way to build an instance; the children follow the root in field
   * order.
   */
  private DialogViewRateBinding(@NonNull LinearLayout rootView, @NonNull Button bRate,
      @NonNull ImageView ivClose, @NonNull ImageView ivSmile, @NonNull RatingBar rbRating) {
    this.rootView = rootView;
    this.bRate = bRate;
    this.ivClose = ivClose;
    this.ivSmile = ivSmile;
    this.rbRating = rbRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the LayoutParams type; attachToRoot is false and the view is added
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_view_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewRateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break leaves id at the id that was not found, and the code after the block reports it; the
    // return inside runs only without a break.
    missingId: {
      id = R.id.b_rate;
      Button bRate = ViewBindings.findChildViewById(rootView, id);
      if (bRate == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_smile;
      ImageView ivSmile = ViewBindings.findChildViewById(rootView, id);
      if (ivSmile == null) {
        break missingId;
      }

      id = R.id.rb_rating;
      RatingBar rbRating = ViewBindings.findChildViewById(rootView, id);
      if (rbRating == null) {
        break missingId;
      }

      // The LinearLayout cast happens after every child is found, so a root of another type throws
      // ClassCastException.
      return new DialogViewRateBinding((LinearLayout) rootView, bRate, ivClose, ivSmile, rbRating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
