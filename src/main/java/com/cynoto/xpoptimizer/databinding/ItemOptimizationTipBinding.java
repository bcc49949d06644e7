/*
 * Binds the item_optimization_tip layout, whose root is a single TextView with no children. Both
 * inflate overloads pass the inflated root to bind, which needs no id lookups and cannot report a
 * missing child.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cynoto.xpoptimizer.R;

public final class ItemOptimizationTipBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemOptimizationTipTv;

  private ItemOptimizationTipBinding(@NonNull TextView rootView,
      @NonNull TextView itemOptimizationTipTv) {
    this.rootView = rootView;
    this.itemOptimizationTipTv = itemOptimizationTipTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOptimizationTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOptimizationTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching; attaching with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_optimization_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOptimizationTipBinding bind(@NonNull View rootView) {
    // A null root is rejected before the cast, with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any root that is not a TextView.
    TextView textView = (TextView) rootView;

    // Both fields end up pointing at the same TextView, so getRoot and itemOptimizationTipTv are
    // interchangeable.
    return new ItemOptimizationTipBinding((TextView) rootView, textView);
  }
}
