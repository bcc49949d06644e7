/*
 * Gives typed access to the notification_with_only_text layout: a LinearLayout root holding two
 * TextViews found by id, one for content and one for a content description. Every creation path
 * ends in bind, which requires both to exist below the root. Otherwise it throws a
 * NullPointerException naming the first absent id, so callers can use both fields without null
 * checks.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class NotificationWithOnlyTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notificationWithOnlyTextTvContent;

  @NonNull
  public final TextView notificationWithOnlyTextTvContentDescription;

  private NotificationWithOnlyTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notificationWithOnlyTextTvContent,
      @NonNull TextView notificationWithOnlyTextTvContentDescription) {
    this.rootView = rootView;
    this.notificationWithOnlyTextTvContent = notificationWithOnlyTextTvContent;
    this.notificationWithOnlyTextTvContentDescription = notificationWithOnlyTextTvContentDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationWithOnlyTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns the tree detached; the caller adds getRoot() where it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationWithOnlyTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notification_with_only_text, parent, false);
    // Attaching happens here instead of in the inflater, so the same root is passed to bind in
    // both cases; a null parent with attachToParent true throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationWithOnlyTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.notification_with_only_text_tv_content;
      TextView notificationWithOnlyTextTvContent = ViewBindings.findChildViewById(rootView, id);
      if (notificationWithOnlyTextTvContent == null) {
        break missingId;
      }

      // Only reached if the content TextView was found; on a miss, id now names this second view.
      id = R.id.notification_with_only_text_tv_content_description;
      TextView notificationWithOnlyTextTvContentDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationWithOnlyTextTvContentDescription == null) {
        break missingId;
      }

      return new NotificationWithOnlyTextBinding((LinearLayout) rootView,
          notificationWithOnlyTextTvContent, notificationWithOnlyTextTvContentDescription);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
