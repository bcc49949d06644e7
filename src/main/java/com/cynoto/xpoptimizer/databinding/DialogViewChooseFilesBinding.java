/*
 * Gives typed access to the views of the dialog_view_choose_files layout, whose root is a
 * LinearLayout holding two image views, two RecyclerViews and a text view. The inflate overloads
 * create the tree and pass it to bind, which looks up the five children by id in a fixed order and
 * throws on the first one missing. Only a complete lookup reaches the private constructor, so
 * every public field is non-null. The RecyclerViews arrive with no adapter or layout manager set
 * by this code; the caller has to supply them.
 */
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

public final class DialogViewChooseFilesBinding implements ViewBinding {
  /**
   * Private and returned as a LinearLayout by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChooseView;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final RecyclerView rvPath;

  @NonNull
  public final TextView tvSelectedFilesInfo;

  /**
   * Private, so instances come only from bind, with the children in field order after the root.
   */
  private DialogViewChooseFilesBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivChooseView, @NonNull ImageView ivSelectAll,
      @NonNull RecyclerView rvFiles, @NonNull RecyclerView rvPath,
      @NonNull TextView tvSelectedFilesInfo) {
    this.rootView = rootView;
    this.ivChooseView = ivChooseView;
    this.ivSelectAll = ivSelectAll;
    this.rvFiles = rvFiles;
    this.rvPath = rvPath;
    this.tvSelectedFilesInfo = tvSelectedFilesInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewChooseFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root's XML layout width and height unresolved until the view is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewChooseFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build matching LayoutParams; attachToRoot is false, so the inflated
    // root is returned and added below when asked.
    View root = inflater.inflate(R.layout.dialog_view_choose_files, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree with these five ids and a LinearLayout root.
   */
  @NonNull
  public static DialogViewChooseFilesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id tried, so after a break the message names that view, e.g.
    // com.cynoto.xpoptimizer:id/rv_path.
    missingId: {
      id = R.id.iv_choose_view;
      // findChildViewById returns null when no view below rootView has the id, ending the lookups
      // at that point.
      ImageView ivChooseView = ViewBindings.findChildViewById(rootView, id);
      if (ivChooseView == null) {
        break missingId;
      }

      id = R.id.iv_select_all;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.rv_files;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.rv_path;
      RecyclerView rvPath = ViewBindings.findChildViewById(rootView, id);
      if (rvPath == null) {
        break missingId;
      }

      id = R.id.tv_selected_files_info;
      TextView tvSelectedFilesInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedFilesInfo == null) {
        break missingId;
      }

      // The cast runs last, so a non-LinearLayout root with all children present throws
      // ClassCastException instead of the missing-view message.
      return new DialogViewChooseFilesBinding((LinearLayout) rootView, ivChooseView, ivSelectAll,
          rvFiles, rvPath, tvSelectedFilesInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
