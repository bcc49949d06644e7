/*
 * Finds each view that a screen layout needs, once, and keeps it in a final field, so callers use
 * the field instead of calling findViewById again. Either inflate method builds the view tree from
 * R.layout.activity_optimization_clean and hands its root to bind. bind can also be called on its
 * own, on a tree inflated elsewhere. bind looks up the ids in a fixed order and throws at the
 * first one it cannot find; only when every id is found does it call the private constructor,
 * which just stores the references.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.mrn.customprogressbar.CircleProgressBar;

/**
 * Holds direct references to the views of R.layout.activity_optimization_clean. No public field is
 * ever null once an instance exists, because bind refuses to construct one while any view is
 * missing.
 */
public final class ActivityOptimizationCleanBinding implements ViewBinding {
  /**
   * The outermost view of the layout, the same object bind received, cast to LinearLayout. It is
   * private, and getRoot is its only accessor.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bClear;

  /**
   * The one field whose type comes from the com.mrn.customprogressbar library rather than the
   * platform or AndroidX, so that library must be on the build path for this class to compile.
   */
  @NonNull
  public final CircleProgressBar cpbProgress;

  @NonNull
  public final FrameLayout flClear;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final FrameLayout flScreenProcess;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFoundApkChevron;

  @NonNull
  public final ImageView ivFoundClipboardChevron;

  @NonNull
  public final ImageView ivFoundClipboardSelect;

  @NonNull
  public final ImageView ivFoundDownloadsChevron;

  @NonNull
  public final ImageView ivFoundEmptyFoldersChevron;

  @NonNull
  public final ImageView ivFoundTemporaryFilesChevron;

  @NonNull
  public final ImageView ivOtherApps;

  @NonNull
  public final ImageView ivRate;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final LinearLayout llFoundApk;

  @NonNull
  public final LinearLayout llFoundClipboard;

  @NonNull
  public final LinearLayout llFoundDownloads;

  @NonNull
  public final LinearLayout llFoundEmptyFolders;

  @NonNull
  public final LinearLayout llFoundNotifications;

  @NonNull
  public final LinearLayout llFoundTemporaryFiles;

  @NonNull
  public final LinearLayout llFoundThumbnails;

  @NonNull
  public final LinearLayout llLogsNotifications;

  @NonNull
  public final LinearLayout llLogsRam;

  @NonNull
  public final LinearLayout llLogsStorage;

  @NonNull
  public final NestedScrollView nsvFound;

  @NonNull
  public final NestedScrollView nsvLogs;

  /**
   * The three RecyclerView fields only hold references; nothing in this class sets an adapter or a
   * layout manager on them.
   */
  @NonNull
  public final RecyclerView rvFoundApk;

  @NonNull
  public final RecyclerView rvFoundDownloads;

  @NonNull
  public final RecyclerView rvFoundTemporaryFiles;

  @NonNull
  public final TextView tvFoundApk;

  @NonNull
  public final TextView tvFoundClipboard;

  @NonNull
  public final TextView tvFoundClipboardCount;

  @NonNull
  public final TextView tvFoundDownloads;

  @NonNull
  public final TextView tvFoundEmptyFolders;

  @NonNull
  public final TextView tvFoundEmptyFoldersCount;

  @NonNull
  public final TextView tvFoundNotificationsCount;

  @NonNull
  public final TextView tvFoundTemporaryFiles;

  @NonNull
  public final TextView tvFoundThumbnails;

  @NonNull
  public final TextView tvLogsClipboard;

  @NonNull
  public final TextView tvLogsDeletedFiles;

  @NonNull
  public final TextView tvLogsDeletedFilesTitle;

  @NonNull
  public final TextView tvLogsNotificationsCount;

  @NonNull
  public final TextView tvLogsRam;

  @NonNull
  public final TextView tvLogsStorage;

  @NonNull
  public final TextView tvProcessDescription;

  @NonNull
  public final TextView tvProcessPercents;

  /**
   * Private, so bind is the only way to get an instance, which keeps every field non-null. Many
   * parameters share a type (seventeen TextViews, ten LinearLayouts besides the root, ten
   * ImageViews). Swapping two of the same type in bind's call would still compile but bind each
   * field to the wrong view, so keep the argument order in bind matching this parameter list.
   */
  private ActivityOptimizationCleanBinding(@NonNull LinearLayout rootView, @NonNull Button bClear,
      @NonNull CircleProgressBar cpbProgress, @NonNull FrameLayout flClear,
      @NonNull FrameLayout flContainerNativeBanner, @NonNull FrameLayout flScreenProcess,
      @NonNull ImageView ivBack, @NonNull ImageView ivFoundApkChevron,
      @NonNull ImageView ivFoundClipboardChevron, @NonNull ImageView ivFoundClipboardSelect,
      @NonNull ImageView ivFoundDownloadsChevron, @NonNull ImageView ivFoundEmptyFoldersChevron,
      @NonNull ImageView ivFoundTemporaryFilesChevron, @NonNull ImageView ivOtherApps,
      @NonNull ImageView ivRate, @NonNull ImageView ivShare, @NonNull LinearLayout llFoundApk,
      @NonNull LinearLayout llFoundClipboard, @NonNull LinearLayout llFoundDownloads,
      @NonNull LinearLayout llFoundEmptyFolders, @NonNull LinearLayout llFoundNotifications,
      @NonNull LinearLayout llFoundTemporaryFiles, @NonNull LinearLayout llFoundThumbnails,
      @NonNull LinearLayout llLogsNotifications, @NonNull LinearLayout llLogsRam,
      @NonNull LinearLayout llLogsStorage, @NonNull NestedScrollView nsvFound,
      @NonNull NestedScrollView nsvLogs, @NonNull RecyclerView rvFoundApk,
      @NonNull RecyclerView rvFoundDownloads, @NonNull RecyclerView rvFoundTemporaryFiles,
      @NonNull TextView tvFoundApk, @NonNull TextView tvFoundClipboard,
      @NonNull TextView tvFoundClipboardCount, @NonNull TextView tvFoundDownloads,
      @NonNull TextView tvFoundEmptyFolders, @NonNull TextView tvFoundEmptyFoldersCount,
      @NonNull TextView tvFoundNotificationsCount, @NonNull TextView tvFoundTemporaryFiles,
      @NonNull TextView tvFoundThumbnails, @NonNull TextView tvLogsClipboard,
      @NonNull TextView tvLogsDeletedFiles, @NonNull TextView tvLogsDeletedFilesTitle,
      @NonNull TextView tvLogsNotificationsCount, @NonNull TextView tvLogsRam,
      @NonNull TextView tvLogsStorage, @NonNull TextView tvProcessDescription,
      @NonNull TextView tvProcessPercents) {
    // Plain assignments with no checks, because bind has already rejected any null before calling
    // here.
    this.rootView = rootView;
    this.bClear = bClear;
    this.cpbProgress = cpbProgress;
    this.flClear = flClear;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.flScreenProcess = flScreenProcess;
    this.ivBack = ivBack;
    this.ivFoundApkChevron = ivFoundApkChevron;
    this.ivFoundClipboardChevron = ivFoundClipboardChevron;
    this.ivFoundClipboardSelect = ivFoundClipboardSelect;
    this.ivFoundDownloadsChevron = ivFoundDownloadsChevron;
    this.ivFoundEmptyFoldersChevron = ivFoundEmptyFoldersChevron;
    this.ivFoundTemporaryFilesChevron = ivFoundTemporaryFilesChevron;
    this.ivOtherApps = ivOtherApps;
    this.ivRate = ivRate;
    this.ivShare = ivShare;
    this.llFoundApk = llFoundApk;
    this.llFoundClipboard = llFoundClipboard;
    this.llFoundDownloads = llFoundDownloads;
    this.llFoundEmptyFolders = llFoundEmptyFolders;
    this.llFoundNotifications = llFoundNotifications;
    this.llFoundTemporaryFiles = llFoundTemporaryFiles;
    this.llFoundThumbnails = llFoundThumbnails;
    this.llLogsNotifications = llLogsNotifications;
    this.llLogsRam = llLogsRam;
    this.llLogsStorage = llLogsStorage;
    this.nsvFound = nsvFound;
    this.nsvLogs = nsvLogs;
    this.rvFoundApk = rvFoundApk;
    this.rvFoundDownloads = rvFoundDownloads;
    this.rvFoundTemporaryFiles = rvFoundTemporaryFiles;
    this.tvFoundApk = tvFoundApk;
    this.tvFoundClipboard = tvFoundClipboard;
    this.tvFoundClipboardCount = tvFoundClipboardCount;
    this.tvFoundDownloads = tvFoundDownloads;
    this.tvFoundEmptyFolders = tvFoundEmptyFolders;
    this.tvFoundEmptyFoldersCount = tvFoundEmptyFoldersCount;
    this.tvFoundNotificationsCount = tvFoundNotificationsCount;
    this.tvFoundTemporaryFiles = tvFoundTemporaryFiles;
    this.tvFoundThumbnails = tvFoundThumbnails;
    this.tvLogsClipboard = tvLogsClipboard;
    this.tvLogsDeletedFiles = tvLogsDeletedFiles;
    this.tvLogsDeletedFilesTitle = tvLogsDeletedFilesTitle;
    this.tvLogsNotificationsCount = tvLogsNotificationsCount;
    this.tvLogsRam = tvLogsRam;
    this.tvLogsStorage = tvLogsStorage;
    this.tvProcessDescription = tvProcessDescription;
    this.tvProcessPercents = tvProcessPercents;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOptimizationCleanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout_ attributes on the XML root have no parent to build
    // LayoutParams from and are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or the addView call below fails with a
   * NullPointerException. With a non-null parent and false, parent is only used to build the
   * root's LayoutParams and the caller attaches the view later.
   */
  @NonNull
  public static ActivityOptimizationCleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when attaching, because LayoutInflater returns the parent
    // rather than the inflated root when asked to attach. bind needs the layout's own root to
    // search and to cast.
    View root = inflater.inflate(R.layout.activity_optimization_clean, parent, false);
    if (attachToParent) {
      // addView appends the root as the parent's last child.
      parent.addView(root);
    }
    // If a view is missing, bind throws after the root has already been added to parent when
    // attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static ActivityOptimizationCleanBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A labeled block: a successful pass returns from inside it, and any failed lookup breaks out
    // to the code after it with id still holding the id that failed. The code after the block
    // therefore runs only on failure.
    missingId: {
      id = R.id.b_clear;
      // findChildViewById looks below rootView and returns null rather than throwing when nothing
      // matches, which is why each result is checked for null.
      Button bClear = ViewBindings.findChildViewById(rootView, id);
      if (bClear == null) {
        break missingId;
      }

      // Lookups go in alphabetical order of id, not in layout order. When several views are
      // missing, the exception names the first one in this order: with both iv_back and
      // tv_logs_ram absent, it reports iv_back.
      id = R.id.cpb_progress;
      CircleProgressBar cpbProgress = ViewBindings.findChildViewById(rootView, id);
      if (cpbProgress == null) {
        break missingId;
      }

      id = R.id.fl_clear;
      FrameLayout flClear = ViewBindings.findChildViewById(rootView, id);
      if (flClear == null) {
        break missingId;
      }

      id = R.id.fl_container_native_banner;
      FrameLayout flContainerNativeBanner = ViewBindings.findChildViewById(rootView, id);
      if (flContainerNativeBanner == null) {
        break missingId;
      }

      id = R.id.fl_screen_process;
      FrameLayout flScreenProcess = ViewBindings.findChildViewById(rootView, id);
      if (flScreenProcess == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_found_apk_chevron;
      ImageView ivFoundApkChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivFoundApkChevron == null) {
        break missingId;
      }

      id = R.id.iv_found_clipboard_chevron;
      ImageView ivFoundClipboardChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivFoundClipboardChevron == null) {
        break missingId;
      }

      id = R.id.iv_found_clipboard_select;
      ImageView ivFoundClipboardSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivFoundClipboardSelect == null) {
        break missingId;
      }

      id = R.id.iv_found_downloads_chevron;
      ImageView ivFoundDownloadsChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivFoundDownloadsChevron == null) {
        break missingId;
      }

      id = R.id.iv_found_empty_folders_chevron;
      ImageView ivFoundEmptyFoldersChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivFoundEmptyFoldersChevron == null) {
        break missingId;
      }

      id = R.id.iv_found_temporary_files_chevron;
      ImageView ivFoundTemporaryFilesChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivFoundTemporaryFilesChevron == null) {
        break missingId;
      }

      id = R.id.iv_other_apps;
      ImageView ivOtherApps = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherApps == null) {
        break missingId;
      }

      id = R.id.iv_rate;
      ImageView ivRate = ViewBindings.findChildViewById(rootView, id);
      if (ivRate == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ll_found_apk;
      LinearLayout llFoundApk = ViewBindings.findChildViewById(rootView, id);
      if (llFoundApk == null) {
        break missingId;
      }

      id = R.id.ll_found_clipboard;
      LinearLayout llFoundClipboard = ViewBindings.findChildViewById(rootView, id);
      if (llFoundClipboard == null) {
        break missingId;
      }

      id = R.id.ll_found_downloads;
      LinearLayout llFoundDownloads = ViewBindings.findChildViewById(rootView, id);
      if (llFoundDownloads == null) {
        break missingId;
      }

      id = R.id.ll_found_empty_folders;
      LinearLayout llFoundEmptyFolders = ViewBindings.findChildViewById(rootView, id);
      if (llFoundEmptyFolders == null) {
        break missingId;
      }

      id = R.id.ll_found_notifications;
      LinearLayout llFoundNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llFoundNotifications == null) {
        break missingId;
      }

      id = R.id.ll_found_temporary_files;
      LinearLayout llFoundTemporaryFiles = ViewBindings.findChildViewById(rootView, id);
      if (llFoundTemporaryFiles == null) {
        break missingId;
      }

      id = R.id.ll_found_thumbnails;
      LinearLayout llFoundThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (llFoundThumbnails == null) {
        break missingId;
      }

      id = R.id.ll_logs_notifications;
      LinearLayout llLogsNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llLogsNotifications == null) {
        break missingId;
      }

      id = R.id.ll_logs_ram;
      LinearLayout llLogsRam = ViewBindings.findChildViewById(rootView, id);
      if (llLogsRam == null) {
        break missingId;
      }

      id = R.id.ll_logs_storage;
      LinearLayout llLogsStorage = ViewBindings.findChildViewById(rootView, id);
      if (llLogsStorage == null) {
        break missingId;
      }

      // Each lookup only fetches the view and changes nothing on it, so the order of lookups has
      // no effect beyond which missing id gets reported.
      id = R.id.nsv_found;
      NestedScrollView nsvFound = ViewBindings.findChildViewById(rootView, id);
      if (nsvFound == null) {
        break missingId;
      }

      id = R.id.nsv_logs;
      NestedScrollView nsvLogs = ViewBindings.findChildViewById(rootView, id);
      if (nsvLogs == null) {
        break missingId;
      }

      id = R.id.rv_found_apk;
      RecyclerView rvFoundApk = ViewBindings.findChildViewById(rootView, id);
      if (rvFoundApk == null) {
        break missingId;
      }

      id = R.id.rv_found_downloads;
      RecyclerView rvFoundDownloads = ViewBindings.findChildViewById(rootView, id);
      if (rvFoundDownloads == null) {
        break missingId;
      }

      id = R.id.rv_found_temporary_files;
      RecyclerView rvFoundTemporaryFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFoundTemporaryFiles == null) {
        break missingId;
      }

      id = R.id.tv_found_apk;
      TextView tvFoundApk = ViewBindings.findChildViewById(rootView, id);
      if (tvFoundApk == null) {
        break missingId;
      }

      id = R.id.tv_found_clipboard;
      TextView tvFoundClipboard = ViewBindings.findChildViewById(rootView, id);
      if (tvFoundClipboard == null) {
        break missingId;
      }

      id = R.id.tv_found_clipboard_count;
      TextView tvFoundClipboardCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFoundClipboardCount == null) {
        break missingId;
      }

      id = R.id.tv_found_downloads;
      TextView tvFoundDownloads = ViewBindings.findChildViewById(rootView, id);
      if (tvFoundDownloads == null) {
        break missingId;
      }

      id = R.id.tv_found_empty_folders;
      TextView tvFoundEmptyFolders = ViewBindings.findChildViewById(rootView, id);
      if (tvFoundEmptyFolders == null) {
        break missingId;
      }

      id = R.id.tv_found_empty_folders_count;
      TextView tvFoundEmptyFoldersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFoundEmptyFoldersCount == null) {
        break missingId;
      }

      id = R.id.tv_found_notifications_count;
      TextView tvFoundNotificationsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFoundNotificationsCount == null) {
        break missingId;
      }

      id = R.id.tv_found_temporary_files;
      TextView tvFoundTemporaryFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvFoundTemporaryFiles == null) {
        break missingId;
      }

      id = R.id.tv_found_thumbnails;
      TextView tvFoundThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (tvFoundThumbnails == null) {
        break missingId;
      }

      id = R.id.tv_logs_clipboard;
      TextView tvLogsClipboard = ViewBindings.findChildViewById(rootView, id);
      if (tvLogsClipboard == null) {
        break missingId;
      }

      id = R.id.tv_logs_deleted_files;
      TextView tvLogsDeletedFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvLogsDeletedFiles == null) {
        break missingId;
      }

      id = R.id.tv_logs_deleted_files_title;
      TextView tvLogsDeletedFilesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLogsDeletedFilesTitle == null) {
        break missingId;
      }

      id = R.id.tv_logs_notifications_count;
      TextView tvLogsNotificationsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLogsNotificationsCount == null) {
        break missingId;
      }

      id = R.id.tv_logs_ram;
      TextView tvLogsRam = ViewBindings.findChildViewById(rootView, id);
      if (tvLogsRam == null) {
        break missingId;
      }

      id = R.id.tv_logs_storage;
      TextView tvLogsStorage = ViewBindings.findChildViewById(rootView, id);
      if (tvLogsStorage == null) {
        break missingId;
      }

      id = R.id.tv_process_description;
      TextView tvProcessDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessDescription == null) {
        break missingId;
      }

      id = R.id.tv_process_percents;
      TextView tvProcessPercents = ViewBindings.findChildViewById(rootView, id);
      if (tvProcessPercents == null) {
        break missingId;
      }

      // The cast happens only after every lookup has succeeded. A root that is not a LinearLayout
      // but holds all the ids therefore fails here with a ClassCastException, while one that lacks
      // an id fails earlier with the NullPointerException below.
      return new ActivityOptimizationCleanBinding((LinearLayout) rootView, bClear, cpbProgress,
          flClear, flContainerNativeBanner, flScreenProcess, ivBack, ivFoundApkChevron,
          ivFoundClipboardChevron, ivFoundClipboardSelect, ivFoundDownloadsChevron,
          ivFoundEmptyFoldersChevron, ivFoundTemporaryFilesChevron, ivOtherApps, ivRate, ivShare,
          llFoundApk, llFoundClipboard, llFoundDownloads, llFoundEmptyFolders, llFoundNotifications,
          llFoundTemporaryFiles, llFoundThumbnails, llLogsNotifications, llLogsRam, llLogsStorage,
          nsvFound, nsvLogs, rvFoundApk, rvFoundDownloads, rvFoundTemporaryFiles, tvFoundApk,
          tvFoundClipboard, tvFoundClipboardCount, tvFoundDownloads, tvFoundEmptyFolders,
          tvFoundEmptyFoldersCount, tvFoundNotificationsCount, tvFoundTemporaryFiles,
          tvFoundThumbnails, tvLogsClipboard, tvLogsDeletedFiles, tvLogsDeletedFilesTitle,
          tvLogsNotificationsCount, tvLogsRam, tvLogsStorage, tvProcessDescription,
          tvProcessPercents);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example ending in id/b_clear. It throws Resources.NotFoundException instead if the id is not
    // in this view's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as a NullPointerException, so callers that want to catch a missing-view failure must
    // catch that type. The message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
