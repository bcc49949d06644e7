/*
 * Binds the app lock screen layout to twenty public fields: ten Buttons b0 to b9, eight ImageViews
 * and two TextViews. Its root is a FrameLayout rather than the LinearLayout the other bindings
 * here expect. inflate builds R.layout.activity_app_lock_screen and passes its root to bind. bind
 * searches for the twenty ids in field order and throws on the first missing one, so the private
 * constructor only ever receives views that were found. getRoot returns the FrameLayout type, so
 * callers need no cast.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityAppLockScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * b0 through b9 are filled from ids b_0 through b_9 in matching order. The field names and ids
   * must stay paired in bind.
   */
  @NonNull
  public final Button b0;

  @NonNull
  public final Button b1;

  @NonNull
  public final Button b2;

  @NonNull
  public final Button b3;

  @NonNull
  public final Button b4;

  @NonNull
  public final Button b5;

  @NonNull
  public final Button b6;

  @NonNull
  public final Button b7;

  @NonNull
  public final Button b8;

  @NonNull
  public final Button b9;

  @NonNull
  public final ImageView ivBackspace;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivContainerAppIcLauncher;

  @NonNull
  public final ImageView ivFingerprint;

  @NonNull
  public final TextView tvContainerAppName;

  @NonNull
  public final TextView tvTitleCreatePin;

  /**
   * vDot1 to vDot4 are typed as ImageView, so bind fails with ClassCastException at the lookup if
   * any of v_dot_1 to v_dot_4 is not an ImageView in the layout.
   */
  @NonNull
  public final ImageView vDot1;

  @NonNull
  public final ImageView vDot2;

  @NonNull
  public final ImageView vDot3;

  @NonNull
  public final ImageView vDot4;

  /**
   * Takes twenty-one parameters: the root first, then the fields in declaration order. Since many
   * share a type, swapping two Buttons or ImageViews in bind's call would compile silently and
   * bind the wrong widget.
   */
  private ActivityAppLockScreenBinding(@NonNull FrameLayout rootView, @NonNull Button b0,
      @NonNull Button b1, @NonNull Button b2, @NonNull Button b3, @NonNull Button b4,
      @NonNull Button b5, @NonNull Button b6, @NonNull Button b7, @NonNull Button b8,
      @NonNull Button b9, @NonNull ImageView ivBackspace, @NonNull ImageView ivClose,
      @NonNull ImageView ivContainerAppIcLauncher, @NonNull ImageView ivFingerprint,
      @NonNull TextView tvContainerAppName, @NonNull TextView tvTitleCreatePin,
      @NonNull ImageView vDot1, @NonNull ImageView vDot2, @NonNull ImageView vDot3,
      @NonNull ImageView vDot4) {
    this.rootView = rootView;
    this.b0 = b0;
    this.b1 = b1;
    this.b2 = b2;
    this.b3 = b3;
    this.b4 = b4;
    this.b5 = b5;
    this.b6 = b6;
    this.b7 = b7;
    this.b8 = b8;
    this.b9 = b9;
    this.ivBackspace = ivBackspace;
    this.ivClose = ivClose;
    this.ivContainerAppIcLauncher = ivContainerAppIcLauncher;
    this.ivFingerprint = ivFingerprint;
    this.tvContainerAppName = tvContainerAppName;
    this.tvTitleCreatePin = tvTitleCreatePin;
    this.vDot1 = vDot1;
    this.vDot2 = vDot2;
    this.vDot3 = vDot3;
    this.vDot4 = vDot4;
  }

  /**
   * Narrowed to FrameLayout. Changing the layout's root to another class makes the cast in bind
   * throw ClassCastException.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppLockScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppLockScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's root for bind rather than parent. A given
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_app_lock_screen, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppLockScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // With twenty lookups, a layout missing both b_3 and v_dot_4 reports only b_3, because b_3 is
    // checked first and the block is left there.
    missingId: {
      id = R.id.b_0;
      Button b0 = ViewBindings.findChildViewById(rootView, id);
      if (b0 == null) {
        break missingId;
      }

      id = R.id.b_1;
      Button b1 = ViewBindings.findChildViewById(rootView, id);
      if (b1 == null) {
        break missingId;
      }

      id = R.id.b_2;
      Button b2 = ViewBindings.findChildViewById(rootView, id);
      if (b2 == null) {
        break missingId;
      }

      id = R.id.b_3;
      Button b3 = ViewBindings.findChildViewById(rootView, id);
      if (b3 == null) {
        break missingId;
      }

      id = R.id.b_4;
      Button b4 = ViewBindings.findChildViewById(rootView, id);
      if (b4 == null) {
        break missingId;
      }

      id = R.id.b_5;
      Button b5 = ViewBindings.findChildViewById(rootView, id);
      if (b5 == null) {
        break missingId;
      }

      id = R.id.b_6;
      Button b6 = ViewBindings.findChildViewById(rootView, id);
      if (b6 == null) {
        break missingId;
      }

      id = R.id.b_7;
      Button b7 = ViewBindings.findChildViewById(rootView, id);
      if (b7 == null) {
        break missingId;
      }

      id = R.id.b_8;
      Button b8 = ViewBindings.findChildViewById(rootView, id);
      if (b8 == null) {
        break missingId;
      }

      id = R.id.b_9;
      Button b9 = ViewBindings.findChildViewById(rootView, id);
      if (b9 == null) {
        break missingId;
      }

      id = R.id.iv_backspace;
      ImageView ivBackspace = ViewBindings.findChildViewById(rootView, id);
      if (ivBackspace == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_container_app_ic_launcher;
      ImageView ivContainerAppIcLauncher = ViewBindings.findChildViewById(rootView, id);
      if (ivContainerAppIcLauncher == null) {
        break missingId;
      }

      id = R.id.iv_fingerprint;
      ImageView ivFingerprint = ViewBindings.findChildViewById(rootView, id);
      if (ivFingerprint == null) {
        break missingId;
      }

      id = R.id.tv_container_app_name;
      TextView tvContainerAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvContainerAppName == null) {
        break missingId;
      }

      id = R.id.tv_title_create_pin;
      TextView tvTitleCreatePin = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCreatePin == null) {
        break missingId;
      }

      id = R.id.v_dot_1;
      ImageView vDot1 = ViewBindings.findChildViewById(rootView, id);
      if (vDot1 == null) {
        break missingId;
      }

      id = R.id.v_dot_2;
      ImageView vDot2 = ViewBindings.findChildViewById(rootView, id);
      if (vDot2 == null) {
        break missingId;
      }

      id = R.id.v_dot_3;
      ImageView vDot3 = ViewBindings.findChildViewById(rootView, id);
      if (vDot3 == null) {
        break missingId;
      }

      id = R.id.v_dot_4;
      ImageView vDot4 = ViewBindings.findChildViewById(rootView, id);
      if (vDot4 == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeed. The cast throws ClassCastException if
      // rootView is not a FrameLayout.
      return new ActivityAppLockScreenBinding((FrameLayout) rootView, b0, b1, b2, b3, b4, b5, b6,
          b7, b8, b9, ivBackspace, ivClose, ivContainerAppIcLauncher, ivFingerprint,
          tvContainerAppName, tvTitleCreatePin, vDot1, vDot2, vDot3, vDot4);
    }
    // getResourceName turns the failing id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so no caller ever holds a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
