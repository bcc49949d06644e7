/*
 * Gives typed access to the views of the dialog_view_auto_backup layout, whose root is a
 * LinearLayout: two spinners, a switch, a text view and two linear layouts. The inflate overloads
 * build the tree and pass it to bind, which looks up all six children by id in a fixed order and
 * throws on the first missing one. The private constructor runs only after every lookup succeeds,
 * so the public fields are never null. Callers keep the binding and show getRoot, for instance as
 * the content of a dialog.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class DialogViewAutoBackupBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and assigned once by the constructor, only with views bind has
   * found.
   */
  @NonNull
  public final AppCompatSpinner acsInternetConnectionType;

  @NonNull
  public final AppCompatSpinner acsPeriod;

  @NonNull
  public final LinearLayout llLastTime;

  @NonNull
  public final LinearLayout llSettings;

  @NonNull
  public final SwitchCompat scAutoBackup;

  @NonNull
  public final TextView tvLastTime;

  /**
   * Private, so bind is the only way to get an instance; the arguments follow field order after
   * the root.
   */
  private DialogViewAutoBackupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSpinner acsInternetConnectionType, @NonNull AppCompatSpinner acsPeriod,
      @NonNull LinearLayout llLastTime, @NonNull LinearLayout llSettings,
      @NonNull SwitchCompat scAutoBackup, @NonNull TextView tvLastTime) {
    this.rootView = rootView;
    this.acsInternetConnectionType = acsInternetConnectionType;
    this.acsPeriod = acsPeriod;
    this.llLastTime = llLastTime;
    this.llSettings = llSettings;
    this.scAutoBackup = scAutoBackup;
    this.tvLastTime = tvLastTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewAutoBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout width and height are not resolved until the caller
    // attaches the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogViewAutoBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies the LayoutParams type; attachToRoot stays false, so the returned view
    // is the inflated root.
    View root = inflater.inflate(R.layout.dialog_view_auto_backup, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on any view tree with these six ids and a LinearLayout root, not just one made by
   * inflate.
   */
  @NonNull
  public static DialogViewAutoBackupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id tried, so after a break it is the id of the missing view, for
    // example com.cynoto.xpoptimizer:id/acs_period.
    missingId: {
      id = R.id.acs_internet_connection_type;
      // findChildViewById searches below rootView and returns null when no child has the id, which
      // breaks out of the block.
      AppCompatSpinner acsInternetConnectionType = ViewBindings.findChildViewById(rootView, id);
      if (acsInternetConnectionType == null) {
        break missingId;
      }

      id = R.id.acs_period;
      AppCompatSpinner acsPeriod = ViewBindings.findChildViewById(rootView, id);
      if (acsPeriod == null) {
        break missingId;
      }

      id = R.id.ll_last_time;
      LinearLayout llLastTime = ViewBindings.findChildViewById(rootView, id);
      if (llLastTime == null) {
        break missingId;
      }

      id = R.id.ll_settings;
      LinearLayout llSettings = ViewBindings.findChildViewById(rootView, id);
      if (llSettings == null) {
        break missingId;
      }

      id = R.id.sc_auto_backup;
      SwitchCompat scAutoBackup = ViewBindings.findChildViewById(rootView, id);
      if (scAutoBackup == null) {
        break missingId;
      }

      id = R.id.tv_last_time;
      TextView tvLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastTime == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a wrong root type with every child
      // present throws ClassCastException.
      return new DialogViewAutoBackupBinding((LinearLayout) rootView, acsInternetConnectionType,
          acsPeriod, llLastTime, llSettings, scAutoBackup, tvLastTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException carrying its resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
