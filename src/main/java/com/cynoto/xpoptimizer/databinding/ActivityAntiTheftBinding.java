/*
 * Wraps the anti-theft screen's layout in an object whose public final fields point at its
 * buttons, image views, switches, linear layouts and text view. Either inflate overload builds the
 * view tree from R.layout.activity_anti_theft and passes its root to bind. bind looks up every
 * required id under that root and calls the private constructor only after all thirteen are found.
 * A returned binding therefore never has a null field, and getRoot hands back that same root view.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityAntiTheftBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and reached only through getRoot, which
   * narrows the ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public field here, this is assigned once in the constructor and never changed, so a
   * reference read from it names the same widget for the binding's whole life.
   */
  @NonNull
  public final Button bDisableUsbDebugMode;

  @NonNull
  public final Button bReports;

  @NonNull
  public final Button bSetLockScreen;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCopyUrlServiceFindMyDevice;

  @NonNull
  public final ImageView ivShareUrlServiceFindMyDevice;

  @NonNull
  public final LinearLayout llAlarmInstructions;

  @NonNull
  public final LinearLayout llDurationLastBlockingDevice;

  @NonNull
  public final SwitchCompat scActivateAlarmIfSomeoneMovesDevice;

  @NonNull
  public final SwitchCompat scTakePhotoPersonWhenTryingUnlockScreenIncorrectly;

  @NonNull
  public final SwitchCompat scTakePhotoPersonWhoUnlockedScreen;

  @NonNull
  public final SwitchCompat scTrackRunningAppsAfterUnlockingScreen;

  @NonNull
  public final TextView tvDurationLastBlockingDevice;

  /**
   * Private, so bind is the only way to create an instance. It stores its arguments unchecked and
   * relies on bind having found each one.
   */
  private ActivityAntiTheftBinding(@NonNull LinearLayout rootView, @NonNull Button bDisableUsbDebugMode,
      @NonNull Button bReports, @NonNull Button bSetLockScreen, @NonNull ImageView ivBack,
      @NonNull ImageView ivCopyUrlServiceFindMyDevice,
      @NonNull ImageView ivShareUrlServiceFindMyDevice,
      @NonNull LinearLayout llAlarmInstructions,
      @NonNull LinearLayout llDurationLastBlockingDevice,
      @NonNull SwitchCompat scActivateAlarmIfSomeoneMovesDevice,
      @NonNull SwitchCompat scTakePhotoPersonWhenTryingUnlockScreenIncorrectly,
      @NonNull SwitchCompat scTakePhotoPersonWhoUnlockedScreen,
      @NonNull SwitchCompat scTrackRunningAppsAfterUnlockingScreen,
      @NonNull TextView tvDurationLastBlockingDevice) {
    this.rootView = rootView;
    this.bDisableUsbDebugMode = bDisableUsbDebugMode;
    this.bReports = bReports;
    this.bSetLockScreen = bSetLockScreen;
    this.ivBack = ivBack;
    this.ivCopyUrlServiceFindMyDevice = ivCopyUrlServiceFindMyDevice;
    this.ivShareUrlServiceFindMyDevice = ivShareUrlServiceFindMyDevice;
    this.llAlarmInstructions = llAlarmInstructions;
    this.llDurationLastBlockingDevice = llDurationLastBlockingDevice;
    this.scActivateAlarmIfSomeoneMovesDevice = scActivateAlarmIfSomeoneMovesDevice;
    this.scTakePhotoPersonWhenTryingUnlockScreenIncorrectly = scTakePhotoPersonWhenTryingUnlockScreenIncorrectly;
    this.scTakePhotoPersonWhoUnlockedScreen = scTakePhotoPersonWhoUnlockedScreen;
    this.scTrackRunningAppsAfterUnlockingScreen = scTrackRunningAppsAfterUnlockingScreen;
    this.tvDurationLastBlockingDevice = tvDurationLastBlockingDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root receives no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityAntiTheftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater's own attach flag is always false, so it returns the layout's root instead of
   * parent, which is what bind expects. A given parent still lets the root's layout params be
   * resolved.
   */
  @NonNull
  public static ActivityAntiTheftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_anti_theft, parent, false);
    // parent is @Nullable, but if attachToParent is true and parent is null, this call throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the ids up under rootView in field order and leaves the block at the first one not
   * found. For example, if b_disable_usb_debug_mode is present but b_reports is absent, id still
   * holds R.id.b_reports on exit. So b_reports is the name reported, and no later id is checked.
   */
  @NonNull
  public static ActivityAntiTheftBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // The label and the String declared after this block share the name missingId without
    // clashing, because Java keeps labels apart from variables.
    missingId: {
      id = R.id.b_disable_usb_debug_mode;
      Button bDisableUsbDebugMode = ViewBindings.findChildViewById(rootView, id);
      if (bDisableUsbDebugMode == null) {
        break missingId;
      }

      id = R.id.b_reports;
      Button bReports = ViewBindings.findChildViewById(rootView, id);
      if (bReports == null) {
        break missingId;
      }

      id = R.id.b_set_lock_screen;
      Button bSetLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (bSetLockScreen == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_copy_url_service_find_my_device;
      ImageView ivCopyUrlServiceFindMyDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyUrlServiceFindMyDevice == null) {
        break missingId;
      }

      id = R.id.iv_share_url_service_find_my_device;
      ImageView ivShareUrlServiceFindMyDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivShareUrlServiceFindMyDevice == null) {
        break missingId;
      }

      id = R.id.ll_alarm_instructions;
      LinearLayout llAlarmInstructions = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmInstructions == null) {
        break missingId;
      }

      id = R.id.ll_duration_last_blocking_device;
      LinearLayout llDurationLastBlockingDevice = ViewBindings.findChildViewById(rootView, id);
      if (llDurationLastBlockingDevice == null) {
        break missingId;
      }

      id = R.id.sc_activate_alarm_if_someone_moves_device;
      SwitchCompat scActivateAlarmIfSomeoneMovesDevice = ViewBindings.findChildViewById(rootView, id);
      if (scActivateAlarmIfSomeoneMovesDevice == null) {
        break missingId;
      }

      id = R.id.sc_take_photo_person_when_trying_unlock_screen_incorrectly;
      SwitchCompat scTakePhotoPersonWhenTryingUnlockScreenIncorrectly = ViewBindings.findChildViewById(rootView, id);
      if (scTakePhotoPersonWhenTryingUnlockScreenIncorrectly == null) {
        break missingId;
      }

      id = R.id.sc_take_photo_person_who_unlocked_screen;
      SwitchCompat scTakePhotoPersonWhoUnlockedScreen = ViewBindings.findChildViewById(rootView, id);
      if (scTakePhotoPersonWhoUnlockedScreen == null) {
        break missingId;
      }

      id = R.id.sc_track_running_apps_after_unlocking_screen;
      SwitchCompat scTrackRunningAppsAfterUnlockingScreen = ViewBindings.findChildViewById(rootView, id);
      if (scTrackRunningAppsAfterUnlockingScreen == null) {
        break missingId;
      }

      id = R.id.tv_duration_last_blocking_device;
      TextView tvDurationLastBlockingDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationLastBlockingDevice == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed. The cast to LinearLayout throws
      // ClassCastException if the layout's root is some other class.
      return new ActivityAntiTheftBinding((LinearLayout) rootView, bDisableUsbDebugMode, bReports,
          bSetLockScreen, ivBack, ivCopyUrlServiceFindMyDevice, ivShareUrlServiceFindMyDevice,
          llAlarmInstructions, llDurationLastBlockingDevice, scActivateAlarmIfSomeoneMovesDevice,
          scTakePhotoPersonWhenTryingUnlockScreenIncorrectly, scTakePhotoPersonWhoUnlockedScreen,
          scTrackRunningAppsAfterUnlockingScreen, tvDurationLastBlockingDevice);
    }
    // getResourceName turns the integer id into its full package:type/entry name, so the message
    // names the exact resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, keeps callers from ever holding a binding with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
