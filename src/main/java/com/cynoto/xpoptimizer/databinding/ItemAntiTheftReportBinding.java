package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

/**
 * Binds item_anti_theft_report, one row of the anti-theft reports: title, date, the photo taken at
 * the event and the nested list of apps launched after it. The code sets no layout manager on
 * rvLaunchedApps, so the layout gives it one (app:layoutManager, a vertical LinearLayoutManager).
 */
public final class ItemAntiTheftReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final RecyclerView rvLaunchedApps;

  @NonNull
  public final TextView tvDateAndTime;

  @NonNull
  public final TextView tvTitle;

  private ItemAntiTheftReportBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPhoto,
      @NonNull RecyclerView rvLaunchedApps, @NonNull TextView tvDateAndTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.rvLaunchedApps = rvLaunchedApps;
    this.tvDateAndTime = tvDateAndTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAntiTheftReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAntiTheftReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent's layout params still apply. The add below runs
    // only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_anti_theft_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAntiTheftReportBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, reported if that child view is missing.
    int id;
    // The first child id not found ends the block and is the one reported.
    missingId: {
      id = R.id.iv_photo;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.rv_launched_apps;
      RecyclerView rvLaunchedApps = ViewBindings.findChildViewById(rootView, id);
      if (rvLaunchedApps == null) {
        break missingId;
      }

      id = R.id.tv_date_and_time;
      TextView tvDateAndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateAndTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new ItemAntiTheftReportBinding((LinearLayout) rootView, ivPhoto, rvLaunchedApps,
          tvDateAndTime, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
