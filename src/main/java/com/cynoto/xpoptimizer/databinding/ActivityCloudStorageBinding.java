/*
 * Binds the layout resource R.layout.activity_cloud_storage to typed fields. inflate builds the
 * view tree and hands its root to bind, which looks up each required child by id and passes them
 * all to the private constructor. Lookups run in a fixed order inside a labeled block, so the
 * first id with no matching view is the one reported, and no instance is built unless every view
 * is found. A built instance holds only final references and does no further lookups, so callers
 * read views straight from its fields and attach getRoot where needed.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the views of one inflated tree. Each field is set once by the constructor and is non-null,
 * because bind never reaches the constructor while any lookup result is still null.
 */
public final class ActivityCloudStorageBinding implements ViewBinding {
  /**
   * Root of the tree, typed as FrameLayout because bind casts the view it received to that type
   * before construction.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button bScreenBackupCompleteDelete;

  @NonNull
  public final Button bToBuy1Gb;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FloatingActionButton fabDelete;

  @NonNull
  public final FloatingActionButton fabDownload;

  @NonNull
  public final FloatingActionButton fabSelectAll;

  @NonNull
  public final FloatingActionButton fabToAutoBackup;

  @NonNull
  public final FloatingActionButton fabToMakeFolder;

  @NonNull
  public final FrameLayout flBtnToTakePhoto;

  @NonNull
  public final FrameLayout flBtnToUpload;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final FrameLayout flLoadingAuth;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ImageView ivSearchCross;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final LinearLayout llCreateFilesTools;

  @NonNull
  public final LinearLayout llScreenBackupComplete;

  @NonNull
  public final LinearLayout llScreenCloudStorage;

  @NonNull
  public final LinearLayout llSearchPanel;

  @NonNull
  public final LinearLayout llSelectedFilesButtons;

  @NonNull
  public final ProgressBar pbMemory;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final RecyclerView rvHistoryPath;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvScreenBackupCompleteInfo;

  @NonNull
  public final TextView tvSelectedFilesInfo;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The parameters follow the field order one to one.
   */
  private ActivityCloudStorageBinding(@NonNull FrameLayout rootView,
      @NonNull Button bScreenBackupCompleteDelete, @NonNull Button bToBuy1Gb,
      @NonNull EditText etSearch, @NonNull FloatingActionButton fabDelete,
      @NonNull FloatingActionButton fabDownload, @NonNull FloatingActionButton fabSelectAll,
      @NonNull FloatingActionButton fabToAutoBackup, @NonNull FloatingActionButton fabToMakeFolder,
      @NonNull FrameLayout flBtnToTakePhoto, @NonNull FrameLayout flBtnToUpload,
      @NonNull FrameLayout flContainerNativeBanner, @NonNull FrameLayout flLoadingAuth,
      @NonNull ImageView ivBack, @NonNull ImageView ivSearch, @NonNull ImageView ivSearchCross,
      @NonNull ImageView ivSettings, @NonNull LinearLayout llCreateFilesTools,
      @NonNull LinearLayout llScreenBackupComplete, @NonNull LinearLayout llScreenCloudStorage,
      @NonNull LinearLayout llSearchPanel, @NonNull LinearLayout llSelectedFilesButtons,
      @NonNull ProgressBar pbMemory, @NonNull RecyclerView rv, @NonNull RecyclerView rvHistoryPath,
      @NonNull TextView tvFree, @NonNull TextView tvScreenBackupCompleteInfo,
      @NonNull TextView tvSelectedFilesInfo) {
    this.rootView = rootView;
    this.bScreenBackupCompleteDelete = bScreenBackupCompleteDelete;
    this.bToBuy1Gb = bToBuy1Gb;
    this.etSearch = etSearch;
    this.fabDelete = fabDelete;
    this.fabDownload = fabDownload;
    this.fabSelectAll = fabSelectAll;
    this.fabToAutoBackup = fabToAutoBackup;
    this.fabToMakeFolder = fabToMakeFolder;
    this.flBtnToTakePhoto = flBtnToTakePhoto;
    this.flBtnToUpload = flBtnToUpload;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.flLoadingAuth = flLoadingAuth;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.ivSearchCross = ivSearchCross;
    this.ivSettings = ivSettings;
    this.llCreateFilesTools = llCreateFilesTools;
    this.llScreenBackupComplete = llScreenBackupComplete;
    this.llScreenCloudStorage = llScreenCloudStorage;
    this.llSearchPanel = llSearchPanel;
    this.llSelectedFilesButtons = llSelectedFilesButtons;
    this.pbMemory = pbMemory;
    this.rv = rv;
    this.rvHistoryPath = rvHistoryPath;
    this.tvFree = tvFree;
    this.tvScreenBackupCompleteInfo = tvScreenBackupCompleteInfo;
    this.tvSelectedFilesInfo = tvSelectedFilesInfo;
  }

  /**
   * Implements ViewBinding by returning the same root view that bind received, so it is the view
   * to pass to setContentView or to a parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for callers that attach the root themselves. It inflates with no parent and no
   * attaching, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityCloudStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent given, the inflater can build layout params for the root from it, yet the view
   * is still inflated detached and added by hand afterwards. When attachToParent is true, parent
   * must be non-null because addView is called on it.
   */
  @NonNull
  public static ActivityCloudStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout's own root rather
    // than the parent, which is the view bind must receive and cast.
    View root = inflater.inflate(R.layout.activity_cloud_storage, parent, false);
    // The view is added before bind runs, so if bind throws, the root stays attached to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Delegating to bind means a freshly inflated tree and a tree supplied by a caller go through
    // the same checks.
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout that holds every listed id somewhere below it. A wrong root
   * type fails with ClassCastException at the final cast, and a missing id fails with
   * NullPointerException. For example, if the first two lookups succeed and et_search is absent,
   * id still holds R.id.et_search when the block is left, so the message names that resource.
   */
  @NonNull
  public static ActivityCloudStorageBinding bind(@NonNull View rootView) {
    // Each lookup records its id; a missing view breaks out to report that id.
    int id;
    // Control cannot fall off the end of this block because its last statement returns. Only a
    // break reaches the code after it.
    missingId: {
      // Assigning id before each lookup is what lets the code after the block know which lookup
      // failed.
      id = R.id.b_screen_backup_complete_delete;
      Button bScreenBackupCompleteDelete = ViewBindings.findChildViewById(rootView, id);
      if (bScreenBackupCompleteDelete == null) {
        // A break skips every later lookup as well as the return, so once one view is missing, no
        // further ids are searched.
        break missingId;
      }

      id = R.id.b_to_buy_1_gb;
      Button bToBuy1Gb = ViewBindings.findChildViewById(rootView, id);
      if (bToBuy1Gb == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fab_delete;
      FloatingActionButton fabDelete = ViewBindings.findChildViewById(rootView, id);
      if (fabDelete == null) {
        break missingId;
      }

      id = R.id.fab_download;
      FloatingActionButton fabDownload = ViewBindings.findChildViewById(rootView, id);
      if (fabDownload == null) {
        break missingId;
      }

      id = R.id.fab_select_all;
      FloatingActionButton fabSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (fabSelectAll == null) {
        break missingId;
      }

      id = R.id.fab_to_auto_backup;
      FloatingActionButton fabToAutoBackup = ViewBindings.findChildViewById(rootView, id);
      if (fabToAutoBackup == null) {
        break missingId;
      }

      id = R.id.fab_to_make_folder;
      FloatingActionButton fabToMakeFolder = ViewBindings.findChildViewById(rootView, id);
      if (fabToMakeFolder == null) {
        break missingId;
      }

      id = R.id.fl_btn_to_take_photo;
      FrameLayout flBtnToTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (flBtnToTakePhoto == null) {
        break missingId;
      }

      id = R.id.fl_btn_to_upload;
      FrameLayout flBtnToUpload = ViewBindings.findChildViewById(rootView, id);
      if (flBtnToUpload == null) {
        break missingId;
      }

      id = R.id.fl_container_native_banner;
      FrameLayout flContainerNativeBanner = ViewBindings.findChildViewById(rootView, id);
      if (flContainerNativeBanner == null) {
        break missingId;
      }

      id = R.id.fl_loading_auth;
      FrameLayout flLoadingAuth = ViewBindings.findChildViewById(rootView, id);
      if (flLoadingAuth == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.iv_search_cross;
      ImageView ivSearchCross = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchCross == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.ll_create_files_tools;
      LinearLayout llCreateFilesTools = ViewBindings.findChildViewById(rootView, id);
      if (llCreateFilesTools == null) {
        break missingId;
      }

      id = R.id.ll_screen_backup_complete;
      LinearLayout llScreenBackupComplete = ViewBindings.findChildViewById(rootView, id);
      if (llScreenBackupComplete == null) {
        break missingId;
      }

      id = R.id.ll_screen_cloud_storage;
      LinearLayout llScreenCloudStorage = ViewBindings.findChildViewById(rootView, id);
      if (llScreenCloudStorage == null) {
        break missingId;
      }

      id = R.id.ll_search_panel;
      LinearLayout llSearchPanel = ViewBindings.findChildViewById(rootView, id);
      if (llSearchPanel == null) {
        break missingId;
      }

      id = R.id.ll_selected_files_buttons;
      LinearLayout llSelectedFilesButtons = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedFilesButtons == null) {
        break missingId;
      }

      id = R.id.pb_memory;
      ProgressBar pbMemory = ViewBindings.findChildViewById(rootView, id);
      if (pbMemory == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.rv_history_path;
      RecyclerView rvHistoryPath = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryPath == null) {
        break missingId;
      }

      id = R.id.tv_free;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tv_screen_backup_complete_info;
      TextView tvScreenBackupCompleteInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenBackupCompleteInfo == null) {
        break missingId;
      }

      id = R.id.tv_selected_files_info;
      TextView tvSelectedFilesInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedFilesInfo == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The root is cast only here, so a root of
      // the wrong type fails only after all children were found.
      return new ActivityCloudStorageBinding((FrameLayout) rootView, bScreenBackupCompleteDelete,
          bToBuy1Gb, etSearch, fabDelete, fabDownload, fabSelectAll, fabToAutoBackup,
          fabToMakeFolder, flBtnToTakePhoto, flBtnToUpload, flContainerNativeBanner, flLoadingAuth,
          ivBack, ivSearch, ivSearchCross, ivSettings, llCreateFilesTools, llScreenBackupComplete,
          llScreenCloudStorage, llSearchPanel, llSelectedFilesButtons, pbMemory, rv, rvHistoryPath,
          tvFree, tvScreenBackupCompleteInfo, tvSelectedFilesInfo);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of building a binding with a null field, so a layout that lacks a required id
    // fails at bind time rather than at first use of the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
