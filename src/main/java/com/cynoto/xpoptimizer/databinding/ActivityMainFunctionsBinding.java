/*
 * Binds the activity_main_functions layout to typed fields, so callers reach each view without
 * repeating id lookups. An instance comes either from inflate, which inflates the layout and
 * passes its root to bind, or from bind called on a tree that is already inflated. bind looks up
 * each required child by id in a fixed order. It then either builds the object with all of them or
 * throws, naming the first id that had no view. Every reference is final and set once in the
 * private constructor. getRoot returns the LinearLayout that the whole tree hangs from.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

/**
 * Holds 38 public view references: 19 LinearLayouts, one ProgressBar, one RecyclerView, one
 * TextView and 16 plain Views. There is no vDot field for the anti theft, removing GPS or VPN
 * rows, so code that loops over rows and dots must not assume they pair up one to one.
 */
public final class ActivityMainFunctionsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed LinearLayout because bind casts the
   * supplied root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every ll field below, this is never null on a built instance, since bind throws before
   * construction if the lookup fails.
   */
  @NonNull
  public final LinearLayout llAntiTheft;

  @NonNull
  public final LinearLayout llAppsBooster;

  @NonNull
  public final LinearLayout llAppsLocker;

  @NonNull
  public final LinearLayout llAppsManager;

  @NonNull
  public final LinearLayout llCheckApps;

  @NonNull
  public final LinearLayout llCloudStorage;

  @NonNull
  public final LinearLayout llDetectorSuccessfulInternetConnection;

  @NonNull
  public final LinearLayout llDeviceInfo;

  @NonNull
  public final LinearLayout llFileManager;

  @NonNull
  public final LinearLayout llImagesCompression;

  @NonNull
  public final LinearLayout llLargeFiles;

  @NonNull
  public final LinearLayout llMessengersCleaner;

  @NonNull
  public final LinearLayout llNetworkManager;

  @NonNull
  public final LinearLayout llNotificationsManager;

  @NonNull
  public final LinearLayout llRemovingGpsFromImages;

  @NonNull
  public final LinearLayout llSafeUrlChecker;

  @NonNull
  public final LinearLayout llSimilarImages;

  @NonNull
  public final LinearLayout llUrlShort;

  @NonNull
  public final LinearLayout llVpn;

  /**
   * Found by id like the others; because the local it is assigned to is typed ProgressBar, a view
   * of another class under that id fails with a ClassCastException in bind rather than the
   * missing-view exception.
   */
  @NonNull
  public final ProgressBar pbOptimized;

  /**
   * Same rule as pbOptimized: the view under rv_optimization_tips must be an androidx
   * RecyclerView, or bind fails on the cast.
   */
  @NonNull
  public final RecyclerView rvOptimizationTips;

  @NonNull
  public final TextView tvOptimized;

  /**
   * The vDot fields are typed plain View, so any view class carrying the matching id is accepted.
   */
  @NonNull
  public final View vDotAppsBooster;

  @NonNull
  public final View vDotAppsLocker;

  @NonNull
  public final View vDotAppsManager;

  @NonNull
  public final View vDotCheckApps;

  @NonNull
  public final View vDotCloudStorage;

  @NonNull
  public final View vDotDetectorSuccessfulInternetConnection;

  @NonNull
  public final View vDotDeviceInfo;

  @NonNull
  public final View vDotFileManager;

  @NonNull
  public final View vDotImagesCompression;

  @NonNull
  public final View vDotLargeFiles;

  @NonNull
  public final View vDotMessengersCleaner;

  @NonNull
  public final View vDotNetworkManager;

  @NonNull
  public final View vDotNotificationsManager;

  @NonNull
  public final View vDotSafeUrlChecker;

  @NonNull
  public final View vDotSimilarImages;

  @NonNull
  public final View vDotUrlShort;

  /**
   * Private, so bind is the only way to create an instance, and each argument has already been
   * checked for null. Many parameters share a type and sit next to each other, so swapping two of
   * them at the call in bind still compiles but wires fields to the wrong views; keep both
   * argument lists in the same order.
   */
  private ActivityMainFunctionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAntiTheft, @NonNull LinearLayout llAppsBooster,
      @NonNull LinearLayout llAppsLocker, @NonNull LinearLayout llAppsManager,
      @NonNull LinearLayout llCheckApps, @NonNull LinearLayout llCloudStorage,
      @NonNull LinearLayout llDetectorSuccessfulInternetConnection,
      @NonNull LinearLayout llDeviceInfo, @NonNull LinearLayout llFileManager,
      @NonNull LinearLayout llImagesCompression, @NonNull LinearLayout llLargeFiles,
      @NonNull LinearLayout llMessengersCleaner, @NonNull LinearLayout llNetworkManager,
      @NonNull LinearLayout llNotificationsManager,
      @NonNull LinearLayout llRemovingGpsFromImages, @NonNull LinearLayout llSafeUrlChecker,
      @NonNull LinearLayout llSimilarImages, @NonNull LinearLayout llUrlShort,
      @NonNull LinearLayout llVpn, @NonNull ProgressBar pbOptimized,
      @NonNull RecyclerView rvOptimizationTips, @NonNull TextView tvOptimized,
      @NonNull View vDotAppsBooster, @NonNull View vDotAppsLocker, @NonNull View vDotAppsManager,
      @NonNull View vDotCheckApps, @NonNull View vDotCloudStorage,
      @NonNull View vDotDetectorSuccessfulInternetConnection, @NonNull View vDotDeviceInfo,
      @NonNull View vDotFileManager, @NonNull View vDotImagesCompression,
      @NonNull View vDotLargeFiles, @NonNull View vDotMessengersCleaner,
      @NonNull View vDotNetworkManager, @NonNull View vDotNotificationsManager,
      @NonNull View vDotSafeUrlChecker, @NonNull View vDotSimilarImages,
      @NonNull View vDotUrlShort) {
    // Plain field copies with no checks; the non-null guarantee comes entirely from bind.
    this.rootView = rootView;
    this.llAntiTheft = llAntiTheft;
    this.llAppsBooster = llAppsBooster;
    this.llAppsLocker = llAppsLocker;
    this.llAppsManager = llAppsManager;
    this.llCheckApps = llCheckApps;
    this.llCloudStorage = llCloudStorage;
    this.llDetectorSuccessfulInternetConnection = llDetectorSuccessfulInternetConnection;
    this.llDeviceInfo = llDeviceInfo;
    this.llFileManager = llFileManager;
    this.llImagesCompression = llImagesCompression;
    this.llLargeFiles = llLargeFiles;
    this.llMessengersCleaner = llMessengersCleaner;
    this.llNetworkManager = llNetworkManager;
    this.llNotificationsManager = llNotificationsManager;
    this.llRemovingGpsFromImages = llRemovingGpsFromImages;
    this.llSafeUrlChecker = llSafeUrlChecker;
    this.llSimilarImages = llSimilarImages;
    this.llUrlShort = llUrlShort;
    this.llVpn = llVpn;
    this.pbOptimized = pbOptimized;
    this.rvOptimizationTips = rvOptimizationTips;
    this.tvOptimized = tvOptimized;
    this.vDotAppsBooster = vDotAppsBooster;
    this.vDotAppsLocker = vDotAppsLocker;
    this.vDotAppsManager = vDotAppsManager;
    this.vDotCheckApps = vDotCheckApps;
    this.vDotCloudStorage = vDotCloudStorage;
    this.vDotDetectorSuccessfulInternetConnection = vDotDetectorSuccessfulInternetConnection;
    this.vDotDeviceInfo = vDotDeviceInfo;
    this.vDotFileManager = vDotFileManager;
    this.vDotImagesCompression = vDotImagesCompression;
    this.vDotLargeFiles = vDotLargeFiles;
    this.vDotMessengersCleaner = vDotMessengersCleaner;
    this.vDotNetworkManager = vDotNetworkManager;
    this.vDotNotificationsManager = vDotNotificationsManager;
    this.vDotSafeUrlChecker = vDotSafeUrlChecker;
    this.vDotSimilarImages = vDotSimilarImages;
    this.vDotUrlShort = vDotUrlShort;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers get the layout-specific
   * type without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach. LayoutInflater then has no parent to build layout
   * params from, so size attributes on the layout's root element are not applied until the view is
   * added somewhere.
   */
  @NonNull
  public static ActivityMainFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent may be passed just to resolve layout params; attaching is a separate choice made by
   * attachToParent.
   */
  @NonNull
  public static ActivityMainFunctionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the call returns the layout's own root rather
    // than the parent. bind needs that root as the LinearLayout; attaching happens on the next
    // step instead.
    View root = inflater.inflate(R.layout.activity_main_functions, parent, false);
    // If attachToParent is true and parent is null, parent.addView throws a NullPointerException
    // here, before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional addView, so a missing view throws while the inflated root is already
    // attached to the parent.
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout inflated from this layout. A root of another class passes
   * all the lookups and only fails on the cast when the instance is built. findChildViewById
   * searches the descendants of rootView for each id.
   */
  @NonNull
  public static ActivityMainFunctionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The label shares its name with the String local declared after the block; Java keeps labels
    // and variables in separate namespaces, so the two do not clash.
    missingId: {
      // Example: if ll_cloud_storage is absent, the first five lookups succeed, id is set to
      // R.id.ll_cloud_storage, the sixth lookup returns null, and the break jumps past the return.
      // The code after the block then sees that id and reports its name.
      id = R.id.ll_anti_theft;
      LinearLayout llAntiTheft = ViewBindings.findChildViewById(rootView, id);
      if (llAntiTheft == null) {
        break missingId;
      }

      id = R.id.ll_apps_booster;
      LinearLayout llAppsBooster = ViewBindings.findChildViewById(rootView, id);
      if (llAppsBooster == null) {
        break missingId;
      }

      id = R.id.ll_apps_locker;
      LinearLayout llAppsLocker = ViewBindings.findChildViewById(rootView, id);
      if (llAppsLocker == null) {
        break missingId;
      }

      id = R.id.ll_apps_manager;
      LinearLayout llAppsManager = ViewBindings.findChildViewById(rootView, id);
      if (llAppsManager == null) {
        break missingId;
      }

      id = R.id.ll_check_apps;
      LinearLayout llCheckApps = ViewBindings.findChildViewById(rootView, id);
      if (llCheckApps == null) {
        break missingId;
      }

      id = R.id.ll_cloud_storage;
      LinearLayout llCloudStorage = ViewBindings.findChildViewById(rootView, id);
      if (llCloudStorage == null) {
        break missingId;
      }

      id = R.id.ll_detector_successful_internet_connection;
      LinearLayout llDetectorSuccessfulInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (llDetectorSuccessfulInternetConnection == null) {
        break missingId;
      }

      id = R.id.ll_device_info;
      LinearLayout llDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceInfo == null) {
        break missingId;
      }

      id = R.id.ll_file_manager;
      LinearLayout llFileManager = ViewBindings.findChildViewById(rootView, id);
      if (llFileManager == null) {
        break missingId;
      }

      id = R.id.ll_images_compression;
      LinearLayout llImagesCompression = ViewBindings.findChildViewById(rootView, id);
      if (llImagesCompression == null) {
        break missingId;
      }

      id = R.id.ll_large_files;
      LinearLayout llLargeFiles = ViewBindings.findChildViewById(rootView, id);
      if (llLargeFiles == null) {
        break missingId;
      }

      id = R.id.ll_messengers_cleaner;
      LinearLayout llMessengersCleaner = ViewBindings.findChildViewById(rootView, id);
      if (llMessengersCleaner == null) {
        break missingId;
      }

      id = R.id.ll_network_manager;
      LinearLayout llNetworkManager = ViewBindings.findChildViewById(rootView, id);
      if (llNetworkManager == null) {
        break missingId;
      }

      id = R.id.ll_notifications_manager;
      LinearLayout llNotificationsManager = ViewBindings.findChildViewById(rootView, id);
      if (llNotificationsManager == null) {
        break missingId;
      }

      id = R.id.ll_removing_gps_from_images;
      LinearLayout llRemovingGpsFromImages = ViewBindings.findChildViewById(rootView, id);
      if (llRemovingGpsFromImages == null) {
        break missingId;
      }

      id = R.id.ll_safe_url_checker;
      LinearLayout llSafeUrlChecker = ViewBindings.findChildViewById(rootView, id);
      if (llSafeUrlChecker == null) {
        break missingId;
      }

      id = R.id.ll_similar_images;
      LinearLayout llSimilarImages = ViewBindings.findChildViewById(rootView, id);
      if (llSimilarImages == null) {
        break missingId;
      }

      id = R.id.ll_url_short;
      LinearLayout llUrlShort = ViewBindings.findChildViewById(rootView, id);
      if (llUrlShort == null) {
        break missingId;
      }

      id = R.id.ll_vpn;
      LinearLayout llVpn = ViewBindings.findChildViewById(rootView, id);
      if (llVpn == null) {
        break missingId;
      }

      // From here the lookups move from LinearLayouts to single widgets; the local's declared type
      // determines the cast applied to the lookup's generic result.
      id = R.id.pb_optimized;
      ProgressBar pbOptimized = ViewBindings.findChildViewById(rootView, id);
      if (pbOptimized == null) {
        break missingId;
      }

      id = R.id.rv_optimization_tips;
      RecyclerView rvOptimizationTips = ViewBindings.findChildViewById(rootView, id);
      if (rvOptimizationTips == null) {
        break missingId;
      }

      id = R.id.tv_optimized;
      TextView tvOptimized = ViewBindings.findChildViewById(rootView, id);
      if (tvOptimized == null) {
        break missingId;
      }

      // The dot lookups continue in field order; their order only decides which missing id is
      // reported first when several are absent.
      id = R.id.v_dot_apps_booster;
      View vDotAppsBooster = ViewBindings.findChildViewById(rootView, id);
      if (vDotAppsBooster == null) {
        break missingId;
      }

      id = R.id.v_dot_apps_locker;
      View vDotAppsLocker = ViewBindings.findChildViewById(rootView, id);
      if (vDotAppsLocker == null) {
        break missingId;
      }

      id = R.id.v_dot_apps_manager;
      View vDotAppsManager = ViewBindings.findChildViewById(rootView, id);
      if (vDotAppsManager == null) {
        break missingId;
      }

      id = R.id.v_dot_check_apps;
      View vDotCheckApps = ViewBindings.findChildViewById(rootView, id);
      if (vDotCheckApps == null) {
        break missingId;
      }

      id = R.id.v_dot_cloud_storage;
      View vDotCloudStorage = ViewBindings.findChildViewById(rootView, id);
      if (vDotCloudStorage == null) {
        break missingId;
      }

      id = R.id.v_dot_detector_successful_internet_connection;
      View vDotDetectorSuccessfulInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (vDotDetectorSuccessfulInternetConnection == null) {
        break missingId;
      }

      id = R.id.v_dot_device_info;
      View vDotDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (vDotDeviceInfo == null) {
        break missingId;
      }

      id = R.id.v_dot_file_manager;
      View vDotFileManager = ViewBindings.findChildViewById(rootView, id);
      if (vDotFileManager == null) {
        break missingId;
      }

      id = R.id.v_dot_images_compression;
      View vDotImagesCompression = ViewBindings.findChildViewById(rootView, id);
      if (vDotImagesCompression == null) {
        break missingId;
      }

      id = R.id.v_dot_large_files;
      View vDotLargeFiles = ViewBindings.findChildViewById(rootView, id);
      if (vDotLargeFiles == null) {
        break missingId;
      }

      id = R.id.v_dot_messengers_cleaner;
      View vDotMessengersCleaner = ViewBindings.findChildViewById(rootView, id);
      if (vDotMessengersCleaner == null) {
        break missingId;
      }

      id = R.id.v_dot_network_manager;
      View vDotNetworkManager = ViewBindings.findChildViewById(rootView, id);
      if (vDotNetworkManager == null) {
        break missingId;
      }

      id = R.id.v_dot_notifications_manager;
      View vDotNotificationsManager = ViewBindings.findChildViewById(rootView, id);
      if (vDotNotificationsManager == null) {
        break missingId;
      }

      id = R.id.v_dot_safe_url_checker;
      View vDotSafeUrlChecker = ViewBindings.findChildViewById(rootView, id);
      if (vDotSafeUrlChecker == null) {
        break missingId;
      }

      id = R.id.v_dot_similar_images;
      View vDotSimilarImages = ViewBindings.findChildViewById(rootView, id);
      if (vDotSimilarImages == null) {
        break missingId;
      }

      // This is the last required lookup; there is no optional view in this layout, so every id
      // checked above must be present.
      id = R.id.v_dot_url_short;
      View vDotUrlShort = ViewBindings.findChildViewById(rootView, id);
      if (vDotUrlShort == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast of rootView is the one check
      // done after the lookups, so a root of the wrong class fails here with a ClassCastException.
      return new ActivityMainFunctionsBinding((LinearLayout) rootView, llAntiTheft, llAppsBooster,
          llAppsLocker, llAppsManager, llCheckApps, llCloudStorage,
          llDetectorSuccessfulInternetConnection, llDeviceInfo, llFileManager, llImagesCompression,
          llLargeFiles, llMessengersCleaner, llNetworkManager, llNotificationsManager,
          llRemovingGpsFromImages, llSafeUrlChecker, llSimilarImages, llUrlShort, llVpn,
          pbOptimized, rvOptimizationTips, tvOptimized, vDotAppsBooster, vDotAppsLocker,
          vDotAppsManager, vDotCheckApps, vDotCloudStorage, vDotDetectorSuccessfulInternetConnection,
          vDotDeviceInfo, vDotFileManager, vDotImagesCompression, vDotLargeFiles,
          vDotMessengersCleaner, vDotNetworkManager, vDotNotificationsManager, vDotSafeUrlChecker,
          vDotSimilarImages, vDotUrlShort);
    }
    // Reached only by a break, with id still holding the lookup that failed. getResourceName turns
    // it into the full resource name, which makes the message readable in logs.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is unchecked, so callers of inflate and bind are not forced to catch
    // it, and a missing view usually ends in a crash at startup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
