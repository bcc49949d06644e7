/*
 * Wraps the view tree of the activity_file_manager_fragment_categories layout, whose root is a
 * NestedScrollView, and keeps typed references to 24 child views. The children form four groups of
 * six: ImageView, LinearLayout, RecyclerView and TextView. Each group carries the same six
 * suffixes: Apk, Archives, Audio, Docs, Images and Video. Callers get an instance from inflate,
 * which builds the tree and calls bind, or from bind on a tree they already have. bind either
 * fills all 24 fields or throws on the first absent ID.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

/**
 * Instances are created only by bind through the private constructor, so a caller holding one can
 * use any field without a null check.
 */
public final class ActivityFileManagerFragmentCategoriesBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView to match the cast in bind, and returned with that type by getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * First of the six ImageView fields; each holds the view bind found under the ID with the
   * matching snake_case name, here R.id.iv_category_apk.
   */
  @NonNull
  public final ImageView ivCategoryApk;

  @NonNull
  public final ImageView ivCategoryArchives;

  @NonNull
  public final ImageView ivCategoryAudio;

  @NonNull
  public final ImageView ivCategoryDocs;

  @NonNull
  public final ImageView ivCategoryImages;

  @NonNull
  public final ImageView ivCategoryVideo;

  /**
   * The six LinearLayout fields use the same suffix order as the ImageView fields above and are
   * looked up right after them in bind.
   */
  @NonNull
  public final LinearLayout llCategoryApk;

  @NonNull
  public final LinearLayout llCategoryArchives;

  @NonNull
  public final LinearLayout llCategoryAudio;

  @NonNull
  public final LinearLayout llCategoryDocs;

  @NonNull
  public final LinearLayout llCategoryImages;

  @NonNull
  public final LinearLayout llCategoryVideo;

  /**
   * The six RecyclerView fields are plain references; adapters and layout managers are not set by
   * this class.
   */
  @NonNull
  public final RecyclerView rvCategoryApk;

  @NonNull
  public final RecyclerView rvCategoryArchives;

  @NonNull
  public final RecyclerView rvCategoryAudio;

  @NonNull
  public final RecyclerView rvCategoryDocs;

  @NonNull
  public final RecyclerView rvCategoryImages;

  @NonNull
  public final RecyclerView rvCategoryVideo;

  /**
   * The six TextView fields, one per suffix, are resolved by bind from the IDs ending in _info.
   */
  @NonNull
  public final TextView tvCategoryApkInfo;

  @NonNull
  public final TextView tvCategoryArchivesInfo;

  @NonNull
  public final TextView tvCategoryAudioInfo;

  @NonNull
  public final TextView tvCategoryDocsInfo;

  @NonNull
  public final TextView tvCategoryImagesInfo;

  @NonNull
  public final TextView tvCategoryVideoInfo;

  /**
   * Arguments are positional and many share a type, so swapping two views of the same type would
   * still compile; the order here must match the call in bind exactly.
   */
  private ActivityFileManagerFragmentCategoriesBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView ivCategoryApk, @NonNull ImageView ivCategoryArchives,
      @NonNull ImageView ivCategoryAudio, @NonNull ImageView ivCategoryDocs,
      @NonNull ImageView ivCategoryImages, @NonNull ImageView ivCategoryVideo,
      @NonNull LinearLayout llCategoryApk, @NonNull LinearLayout llCategoryArchives,
      @NonNull LinearLayout llCategoryAudio, @NonNull LinearLayout llCategoryDocs,
      @NonNull LinearLayout llCategoryImages, @NonNull LinearLayout llCategoryVideo,
      @NonNull RecyclerView rvCategoryApk, @NonNull RecyclerView rvCategoryArchives,
      @NonNull RecyclerView rvCategoryAudio, @NonNull RecyclerView rvCategoryDocs,
      @NonNull RecyclerView rvCategoryImages, @NonNull RecyclerView rvCategoryVideo,
      @NonNull TextView tvCategoryApkInfo, @NonNull TextView tvCategoryArchivesInfo,
      @NonNull TextView tvCategoryAudioInfo, @NonNull TextView tvCategoryDocsInfo,
      @NonNull TextView tvCategoryImagesInfo, @NonNull TextView tvCategoryVideoInfo) {
    this.rootView = rootView;
    this.ivCategoryApk = ivCategoryApk;
    this.ivCategoryArchives = ivCategoryArchives;
    this.ivCategoryAudio = ivCategoryAudio;
    this.ivCategoryDocs = ivCategoryDocs;
    this.ivCategoryImages = ivCategoryImages;
    this.ivCategoryVideo = ivCategoryVideo;
    this.llCategoryApk = llCategoryApk;
    this.llCategoryArchives = llCategoryArchives;
    this.llCategoryAudio = llCategoryAudio;
    this.llCategoryDocs = llCategoryDocs;
    this.llCategoryImages = llCategoryImages;
    this.llCategoryVideo = llCategoryVideo;
    this.rvCategoryApk = rvCategoryApk;
    this.rvCategoryArchives = rvCategoryArchives;
    this.rvCategoryAudio = rvCategoryAudio;
    this.rvCategoryDocs = rvCategoryDocs;
    this.rvCategoryImages = rvCategoryImages;
    this.rvCategoryVideo = rvCategoryVideo;
    this.tvCategoryApkInfo = tvCategoryApkInfo;
    this.tvCategoryArchivesInfo = tvCategoryArchivesInfo;
    this.tvCategoryAudioInfo = tvCategoryAudioInfo;
    this.tvCategoryDocsInfo = tvCategoryDocsInfo;
    this.tvCategoryImagesInfo = tvCategoryImagesInfo;
    this.tvCategoryVideoInfo = tvCategoryVideoInfo;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same NestedScrollView reference that bind received, not one of its children.
    return rootView;
  }

  @NonNull
  public static ActivityFileManagerFragmentCategoriesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the root without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileManagerFragmentCategoriesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent only shapes the root's layout params, and the
    // attach, if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_file_manager_fragment_categories, parent, false);
    // A true attachToParent needs a non-null parent, since parent.addView is then called directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileManagerFragmentCategoriesBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends in an exception naming its ID.
    int id;
    // A break anywhere in this block jumps past the return to the throw below, so the constructor
    // runs only when all 24 lookups returned a view.
    missingId: {
      // Before each lookup, id is set to the ID about to be searched. When two views are absent,
      // say iv_category_audio and tv_category_video_info, the break happens at the audio one, so
      // only it is reported.
      id = R.id.iv_category_apk;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees,
      // returning null when nothing carries the ID.
      ImageView ivCategoryApk = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryApk == null) {
        break missingId;
      }

      id = R.id.iv_category_archives;
      ImageView ivCategoryArchives = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryArchives == null) {
        break missingId;
      }

      id = R.id.iv_category_audio;
      ImageView ivCategoryAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryAudio == null) {
        break missingId;
      }

      id = R.id.iv_category_docs;
      ImageView ivCategoryDocs = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryDocs == null) {
        break missingId;
      }

      id = R.id.iv_category_images;
      ImageView ivCategoryImages = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryImages == null) {
        break missingId;
      }

      id = R.id.iv_category_video;
      ImageView ivCategoryVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryVideo == null) {
        break missingId;
      }

      // Lookup order follows the field order, which only matters for which ID the exception names
      // when several are missing.
      id = R.id.ll_category_apk;
      LinearLayout llCategoryApk = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryApk == null) {
        break missingId;
      }

      id = R.id.ll_category_archives;
      LinearLayout llCategoryArchives = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryArchives == null) {
        break missingId;
      }

      id = R.id.ll_category_audio;
      LinearLayout llCategoryAudio = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryAudio == null) {
        break missingId;
      }

      id = R.id.ll_category_docs;
      LinearLayout llCategoryDocs = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryDocs == null) {
        break missingId;
      }

      id = R.id.ll_category_images;
      LinearLayout llCategoryImages = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryImages == null) {
        break missingId;
      }

      id = R.id.ll_category_video;
      LinearLayout llCategoryVideo = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryVideo == null) {
        break missingId;
      }

      id = R.id.rv_category_apk;
      RecyclerView rvCategoryApk = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryApk == null) {
        break missingId;
      }

      id = R.id.rv_category_archives;
      RecyclerView rvCategoryArchives = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryArchives == null) {
        break missingId;
      }

      id = R.id.rv_category_audio;
      RecyclerView rvCategoryAudio = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryAudio == null) {
        break missingId;
      }

      id = R.id.rv_category_docs;
      RecyclerView rvCategoryDocs = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryDocs == null) {
        break missingId;
      }

      id = R.id.rv_category_images;
      RecyclerView rvCategoryImages = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryImages == null) {
        break missingId;
      }

      id = R.id.rv_category_video;
      RecyclerView rvCategoryVideo = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryVideo == null) {
        break missingId;
      }

      id = R.id.tv_category_apk_info;
      TextView tvCategoryApkInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryApkInfo == null) {
        break missingId;
      }

      id = R.id.tv_category_archives_info;
      TextView tvCategoryArchivesInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryArchivesInfo == null) {
        break missingId;
      }

      id = R.id.tv_category_audio_info;
      TextView tvCategoryAudioInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryAudioInfo == null) {
        break missingId;
      }

      id = R.id.tv_category_docs_info;
      TextView tvCategoryDocsInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryDocsInfo == null) {
        break missingId;
      }

      id = R.id.tv_category_images_info;
      TextView tvCategoryImagesInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryImagesInfo == null) {
        break missingId;
      }

      id = R.id.tv_category_video_info;
      TextView tvCategoryVideoInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryVideoInfo == null) {
        break missingId;
      }

      // Reached with all 24 views in hand; the cast fails with ClassCastException if the root is
      // not a NestedScrollView.
      return new ActivityFileManagerFragmentCategoriesBinding((NestedScrollView) rootView,
          ivCategoryApk, ivCategoryArchives, ivCategoryAudio, ivCategoryDocs, ivCategoryImages,
          ivCategoryVideo, llCategoryApk, llCategoryArchives, llCategoryAudio, llCategoryDocs,
          llCategoryImages, llCategoryVideo, rvCategoryApk, rvCategoryArchives, rvCategoryAudio,
          rvCategoryDocs, rvCategoryImages, rvCategoryVideo, tvCategoryApkInfo,
          tvCategoryArchivesInfo, tvCategoryAudioInfo, tvCategoryDocsInfo, tvCategoryImagesInfo,
          tvCategoryVideoInfo);
    }
    // The ID left from the failed step becomes a readable resource name, such as a package prefix
    // followed by id/rv_category_docs, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
