/*
 * Binds the anti-theft reports layout to three public fields: a delete-all button, a back image
 * and the RecyclerView held in rv. Each inflate overload builds
 * R.layout.activity_anti_theft_reports and passes its root to bind. bind checks the three ids in
 * order and throws, naming the first absent one, instead of returning a partly filled binding.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityAntiTheftReportsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bDeleteAll;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rv;

  private ActivityAntiTheftReportsBinding(@NonNull LinearLayout rootView,
      @NonNull Button bDeleteAll, @NonNull ImageView ivBack, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.bDeleteAll = bDeleteAll;
    this.ivBack = ivBack;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAntiTheftReportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAntiTheftReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root for bind. A given parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.activity_anti_theft_reports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAntiTheftReportsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.b_delete_all;
      Button bDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (bDeleteAll == null) {
        break missingId;
      }

      // iv_back is the same R.id constant that the anti-theft binding looks up. Each binding
      // searches only under its own root, so the two do not collide.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAntiTheftReportsBinding((LinearLayout) rootView, bDeleteAll, ivBack, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
