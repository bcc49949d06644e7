/*
 * Wraps the inflated dialog_view_share_cloud_resource layout, whose root must be a LinearLayout,
 * in typed fields for the public url text and its two icons. Both inflate overloads end in bind,
 * which looks up each required child by id and throws a NullPointerException naming the first one
 * missing, so an instance exists only when all three views were found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

/**
 * Binding for the share dialog of a cloud resource: the public url text with its copy and share
 * buttons.
 */
public final class DialogViewShareCloudResourceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCopyPublicUrl;

  @NonNull
  public final ImageView ivSharePublicUrl;

  @NonNull
  public final TextView tvPublicUrl;

  private DialogViewShareCloudResourceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCopyPublicUrl, @NonNull ImageView ivSharePublicUrl,
      @NonNull TextView tvPublicUrl) {
    this.rootView = rootView;
    this.ivCopyPublicUrl = ivCopyPublicUrl;
    this.ivSharePublicUrl = ivSharePublicUrl;
    this.tvPublicUrl = tvPublicUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewShareCloudResourceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewShareCloudResourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on: the parent only supplies layout params, the view is added
    // below only on request, and then a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_view_share_cloud_resource, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewShareCloudResourceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first null lookup breaks out with its id still in id, skipping the constructor and
    // reaching the exception below.
    missingId: {
      id = R.id.iv_copy_public_url;
      ImageView ivCopyPublicUrl = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyPublicUrl == null) {
        break missingId;
      }

      id = R.id.iv_share_public_url;
      ImageView ivSharePublicUrl = ViewBindings.findChildViewById(rootView, id);
      if (ivSharePublicUrl == null) {
        break missingId;
      }

      id = R.id.tv_public_url;
      TextView tvPublicUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvPublicUrl == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogViewShareCloudResourceBinding((LinearLayout) rootView, ivCopyPublicUrl,
          ivSharePublicUrl, tvPublicUrl);
    }
    // getResourceName turns the failed id into its full resource name for the message, and throws
    // Resources.NotFoundException if the id has none.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
