/*
 * Holds final references to the views of the cloud storage settings dialog layout. The inflate
 * methods build R.layout.dialog_view_settings_activity_cloud_storage and pass its root to bind,
 * which looks up each id in turn and throws on the first one it cannot find; only when all are
 * found does the private constructor store them. No other state is kept.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

/**
 * Binding for the settings dialog of the cloud storage screen: account email with logout, the
 * six sort choices and the list/grid toggle.
 */
public final class DialogViewSettingsActivityCloudStorageBinding implements ViewBinding {
  /**
   * The dialog's root, the view bind received, cast to LinearLayout; callers reach it only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChooseView;

  @NonNull
  public final ImageView ivEmailLogout;

  @NonNull
  public final RadioButton rbSortByDateNewestFirst;

  @NonNull
  public final RadioButton rbSortByDateOldFirst;

  @NonNull
  public final RadioButton rbSortByName;

  @NonNull
  public final RadioButton rbSortByNameInReverseOrder;

  @NonNull
  public final RadioButton rbSortBySizeAscending;

  @NonNull
  public final RadioButton rbSortBySizeDescending;

  @NonNull
  public final RadioGroup rgSort;

  @NonNull
  public final TextView tvEmail;

  /**
   * Only bind calls this, after checking every argument for null. The six RadioButton parameters
   * sit next to each other, so a swap in bind's call would compile yet bind the wrong buttons;
   * keep both lists in the same order.
   */
  private DialogViewSettingsActivityCloudStorageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivChooseView,
      @NonNull ImageView ivEmailLogout,
      @NonNull RadioButton rbSortByDateNewestFirst,
      @NonNull RadioButton rbSortByDateOldFirst,
      @NonNull RadioButton rbSortByName,
      @NonNull RadioButton rbSortByNameInReverseOrder,
      @NonNull RadioButton rbSortBySizeAscending,
      @NonNull RadioButton rbSortBySizeDescending,
      @NonNull RadioGroup rgSort,
      @NonNull TextView tvEmail) {
    this.rootView = rootView;
    this.ivChooseView = ivChooseView;
    this.ivEmailLogout = ivEmailLogout;
    this.rbSortByDateNewestFirst = rbSortByDateNewestFirst;
    this.rbSortByDateOldFirst = rbSortByDateOldFirst;
    this.rbSortByName = rbSortByName;
    this.rbSortByNameInReverseOrder = rbSortByNameInReverseOrder;
    this.rbSortBySizeAscending = rbSortBySizeAscending;
    this.rbSortBySizeDescending = rbSortBySizeDescending;
    this.rgSort = rgSort;
    this.tvEmail = tvEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewSettingsActivityCloudStorageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the XML root's layout_ attributes are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewSettingsActivityCloudStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root, which bind
    // must cast. A true flag would make LayoutInflater return parent instead.
    View root = inflater.inflate(R.layout.dialog_view_settings_activity_cloud_storage, parent, false);
    // A true attachToParent requires a non-null parent. A missing view is then reported only after
    // the root has already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewSettingsActivityCloudStorageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A successful pass returns from inside this block. A failed lookup breaks out, leaving id set
    // to the failed id for the message below.
    missingId: {
      id = R.id.iv_choose_view;
      ImageView ivChooseView = ViewBindings.findChildViewById(rootView, id);
      if (ivChooseView == null) {
        break missingId;
      }

      id = R.id.iv_email_logout;
      ImageView ivEmailLogout = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailLogout == null) {
        break missingId;
      }

      id = R.id.rb_sort_by_date_newest_first;
      RadioButton rbSortByDateNewestFirst = ViewBindings.findChildViewById(rootView, id);
      if (rbSortByDateNewestFirst == null) {
        break missingId;
      }

      id = R.id.rb_sort_by_date_old_first;
      RadioButton rbSortByDateOldFirst = ViewBindings.findChildViewById(rootView, id);
      if (rbSortByDateOldFirst == null) {
        break missingId;
      }

      id = R.id.rb_sort_by_name;
      RadioButton rbSortByName = ViewBindings.findChildViewById(rootView, id);
      if (rbSortByName == null) {
        break missingId;
      }

      id = R.id.rb_sort_by_name_in_reverse_order;
      RadioButton rbSortByNameInReverseOrder = ViewBindings.findChildViewById(rootView, id);
      if (rbSortByNameInReverseOrder == null) {
        break missingId;
      }

      id = R.id.rb_sort_by_size_ascending;
      RadioButton rbSortBySizeAscending = ViewBindings.findChildViewById(rootView, id);
      if (rbSortBySizeAscending == null) {
        break missingId;
      }

      id = R.id.rb_sort_by_size_descending;
      RadioButton rbSortBySizeDescending = ViewBindings.findChildViewById(rootView, id);
      if (rbSortBySizeDescending == null) {
        break missingId;
      }

      // The RadioGroup is checked after its buttons because lookups run in alphabetical id order,
      // so with both rb_sort_by_name and rg_sort missing, the error names rb_sort_by_name.
      id = R.id.rg_sort;
      RadioGroup rgSort = ViewBindings.findChildViewById(rootView, id);
      if (rgSort == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      // The cast runs only once every lookup has succeeded, so a non-LinearLayout root holding all
      // the ids fails here with a ClassCastException rather than the NullPointerException below.
      return new DialogViewSettingsActivityCloudStorageBinding((LinearLayout) rootView, ivChooseView, ivEmailLogout, rbSortByDateNewestFirst, rbSortByDateOldFirst, rbSortByName, rbSortByNameInReverseOrder, rbSortBySizeAscending, rbSortBySizeDescending, rgSort, tvEmail);
    }
    // Converts the failed numeric id into a name of the form package:id/entry, for example ending
    // in id/tv_email. getResourceName throws Resources.NotFoundException instead if the id is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
