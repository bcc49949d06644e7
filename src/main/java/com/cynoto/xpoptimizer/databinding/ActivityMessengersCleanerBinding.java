/*
 * Resolves 34 views of the messengers-cleaner layout once by id and keeps them, with the root
 * LinearLayout, in public final fields for screen code. Besides standard widgets, one field is a
 * CircleProgressBar from an outside library, and it is cast and checked like the rest. inflate
 * creates the layout detached, may add it to a parent, and always ends in bind. bind searches for
 * the ids in alphabetical order of the field names and calls the private constructor only when
 * every one is present.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;
import com.mrn.customprogressbar.CircleProgressBar;

/**
 * Typed handles to the views of the activity_messengers_cleaner layout. Every field is non-null because bind is the only
 * way to build an instance, and it throws unless all views are found.
 */
public final class ActivityMessengersCleanerBinding implements ViewBinding {
  /**
   * The view bind was given, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Comes from R.id.b_delete, the first id bind checks, so it is the one named whenever it is
   * missing.
   */
  @NonNull
  public final Button bDelete;

  /**
   * Comes from R.id.cpb_screen_choose_app_total_size; the layout must hold a
   * com.mrn.customprogressbar CircleProgressBar or a subclass under this id, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final CircleProgressBar cpbScreenChooseAppTotalSize;

  /**
   * Comes from R.id.fl_container_native_banner, the same id name the device-info binding uses;
   * each binding resolves it only inside its own root.
   */
  @NonNull
  public final FrameLayout flContainerNativeBanner;

  /**
   * Comes from R.id.iv_back; ten ImageViews follow in alphabetical id order.
   */
  @NonNull
  public final ImageView ivBack;

  /**
   * Comes from R.id.iv_category_audio_checkbox; each of the four categories binds a _checkbox and
   * a _get_files ImageView, with the checkbox first.
   */
  @NonNull
  public final ImageView ivCategoryAudioCheckbox;

  @NonNull
  public final ImageView ivCategoryAudioGetFiles;

  @NonNull
  public final ImageView ivCategoryDocsCheckbox;

  @NonNull
  public final ImageView ivCategoryDocsGetFiles;

  @NonNull
  public final ImageView ivCategoryImagesCheckbox;

  @NonNull
  public final ImageView ivCategoryImagesGetFiles;

  @NonNull
  public final ImageView ivCategoryVideoCheckbox;

  @NonNull
  public final ImageView ivCategoryVideoGetFiles;

  @NonNull
  public final ImageView ivContainerAppIcLauncher;

  /**
   * Comes from R.id.ll_category_audio; eleven LinearLayouts are bound, and only the audio and docs
   * categories also have a _parent layout.
   */
  @NonNull
  public final LinearLayout llCategoryAudio;

  @NonNull
  public final LinearLayout llCategoryAudioParent;

  @NonNull
  public final LinearLayout llCategoryDocs;

  @NonNull
  public final LinearLayout llCategoryDocsParent;

  @NonNull
  public final LinearLayout llCategoryImages;

  @NonNull
  public final LinearLayout llCategoryVideo;

  /**
   * Comes from R.id.ll_instagram; this and ll_telegram and ll_whatsapp are not checked together,
   * because the two ll_screen_choose_* ids sort between them.
   */
  @NonNull
  public final LinearLayout llInstagram;

  @NonNull
  public final LinearLayout llScreenChooseApp;

  @NonNull
  public final LinearLayout llScreenChooseCategory;

  @NonNull
  public final LinearLayout llTelegram;

  @NonNull
  public final LinearLayout llWhatsapp;

  /**
   * Comes from R.id.tv_category_audio_info; there are five tv_category_*_info TextViews, including
   * tv_category_cache_info, which has no matching checkbox or layout among the bound views.
   */
  @NonNull
  public final TextView tvCategoryAudioInfo;

  @NonNull
  public final TextView tvCategoryCacheInfo;

  @NonNull
  public final TextView tvCategoryDocsInfo;

  @NonNull
  public final TextView tvCategoryImagesInfo;

  @NonNull
  public final TextView tvCategoryVideoInfo;

  /**
   * Comes from R.id.tv_container_app_name, which is looked up after the five category info
   * TextViews and before tv_screen_choose_app_total_size.
   */
  @NonNull
  public final TextView tvContainerAppName;

  /**
   * A TextView bound separately from the CircleProgressBar cpbScreenChooseAppTotalSize, even
   * though both ids end in screen_choose_app_total_size.
   */
  @NonNull
  public final TextView tvScreenChooseAppTotalSize;

  /**
   * Comes from R.id.tv_size_instagram; the three tv_size_* TextViews are the last lookups in bind,
   * ending with tv_size_whatsapp.
   */
  @NonNull
  public final TextView tvSizeInstagram;

  @NonNull
  public final TextView tvSizeTelegram;

  @NonNull
  public final TextView tvSizeWhatsapp;

  /**
   * Private; bind passes the 35 views positionally in field order, and because most parameters
   * share a type, a swapped pair of same-typed arguments would compile yet bind the wrong views.
   */
  private ActivityMessengersCleanerBinding(@NonNull LinearLayout rootView,
      @NonNull Button bDelete,
      @NonNull CircleProgressBar cpbScreenChooseAppTotalSize,
      @NonNull FrameLayout flContainerNativeBanner,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivCategoryAudioCheckbox,
      @NonNull ImageView ivCategoryAudioGetFiles,
      @NonNull ImageView ivCategoryDocsCheckbox,
      @NonNull ImageView ivCategoryDocsGetFiles,
      @NonNull ImageView ivCategoryImagesCheckbox,
      @NonNull ImageView ivCategoryImagesGetFiles,
      @NonNull ImageView ivCategoryVideoCheckbox,
      @NonNull ImageView ivCategoryVideoGetFiles,
      @NonNull ImageView ivContainerAppIcLauncher,
      @NonNull LinearLayout llCategoryAudio,
      @NonNull LinearLayout llCategoryAudioParent,
      @NonNull LinearLayout llCategoryDocs,
      @NonNull LinearLayout llCategoryDocsParent,
      @NonNull LinearLayout llCategoryImages,
      @NonNull LinearLayout llCategoryVideo,
      @NonNull LinearLayout llInstagram,
      @NonNull LinearLayout llScreenChooseApp,
      @NonNull LinearLayout llScreenChooseCategory,
      @NonNull LinearLayout llTelegram,
      @NonNull LinearLayout llWhatsapp,
      @NonNull TextView tvCategoryAudioInfo,
      @NonNull TextView tvCategoryCacheInfo,
      @NonNull TextView tvCategoryDocsInfo,
      @NonNull TextView tvCategoryImagesInfo,
      @NonNull TextView tvCategoryVideoInfo,
      @NonNull TextView tvContainerAppName,
      @NonNull TextView tvScreenChooseAppTotalSize,
      @NonNull TextView tvSizeInstagram,
      @NonNull TextView tvSizeTelegram,
      @NonNull TextView tvSizeWhatsapp) {
    // Assignments only; bind has already checked every view, so nothing is validated here.
    this.rootView = rootView;
    this.bDelete = bDelete;
    this.cpbScreenChooseAppTotalSize = cpbScreenChooseAppTotalSize;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.ivCategoryAudioCheckbox = ivCategoryAudioCheckbox;
    this.ivCategoryAudioGetFiles = ivCategoryAudioGetFiles;
    this.ivCategoryDocsCheckbox = ivCategoryDocsCheckbox;
    this.ivCategoryDocsGetFiles = ivCategoryDocsGetFiles;
    this.ivCategoryImagesCheckbox = ivCategoryImagesCheckbox;
    this.ivCategoryImagesGetFiles = ivCategoryImagesGetFiles;
    this.ivCategoryVideoCheckbox = ivCategoryVideoCheckbox;
    this.ivCategoryVideoGetFiles = ivCategoryVideoGetFiles;
    this.ivContainerAppIcLauncher = ivContainerAppIcLauncher;
    this.llCategoryAudio = llCategoryAudio;
    this.llCategoryAudioParent = llCategoryAudioParent;
    this.llCategoryDocs = llCategoryDocs;
    this.llCategoryDocsParent = llCategoryDocsParent;
    this.llCategoryImages = llCategoryImages;
    this.llCategoryVideo = llCategoryVideo;
    this.llInstagram = llInstagram;
    this.llScreenChooseApp = llScreenChooseApp;
    this.llScreenChooseCategory = llScreenChooseCategory;
    this.llTelegram = llTelegram;
    this.llWhatsapp = llWhatsapp;
    this.tvCategoryAudioInfo = tvCategoryAudioInfo;
    this.tvCategoryCacheInfo = tvCategoryCacheInfo;
    this.tvCategoryDocsInfo = tvCategoryDocsInfo;
    this.tvCategoryImagesInfo = tvCategoryImagesInfo;
    this.tvCategoryVideoInfo = tvCategoryVideoInfo;
    this.tvContainerAppName = tvContainerAppName;
    this.tvScreenChooseAppTotalSize = tvScreenChooseAppTotalSize;
    this.tvSizeInstagram = tvSizeInstagram;
    this.tvSizeTelegram = tvSizeTelegram;
    this.tvSizeWhatsapp = tvSizeWhatsapp;
  }

  /**
   * Returns the root bind received, which is the view to attach or show; it is never null.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessengersCleanerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityMessengersCleanerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the layout's own root
    // rather than parent, and parent only supplies the layout params.
    View root = inflater.inflate(R.layout.activity_messengers_cleaner, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind then throws, the view stays attached to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view tree already inflated elsewhere; it neither inflates nor attaches anything,
   * and builds a new binding on every successful call.
   */
  @NonNull
  public static ActivityMessengersCleanerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id" for the error message.
    int id;
    missingId: {
      // findChildViewById searches only the root's descendants, not the root itself, and returns
      // the first match in child order.
      id = R.id.b_delete;
      // The generic result is cast to Button on assignment, so a different view type under
      // b_delete throws ClassCastException, not the missing-view error.
      Button bDelete = ViewBindings.findChildViewById(rootView, id);
      if (bDelete == null) {
        break missingId;
      }

      // Reached only if b_delete was found, so a layout missing both of these ids reports
      // b_delete.
      id = R.id.cpb_screen_choose_app_total_size;
      CircleProgressBar cpbScreenChooseAppTotalSize = ViewBindings.findChildViewById(rootView, id);
      if (cpbScreenChooseAppTotalSize == null) {
        break missingId;
      }

      // fl_container_native_banner only has to exist; an empty FrameLayout passes the lookup.
      id = R.id.fl_container_native_banner;
      FrameLayout flContainerNativeBanner = ViewBindings.findChildViewById(rootView, id);
      if (flContainerNativeBanner == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_category_audio_checkbox;
      ImageView ivCategoryAudioCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryAudioCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_category_audio_get_files;
      ImageView ivCategoryAudioGetFiles = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryAudioGetFiles == null) {
        break missingId;
      }

      id = R.id.iv_category_docs_checkbox;
      ImageView ivCategoryDocsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryDocsCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_category_docs_get_files;
      ImageView ivCategoryDocsGetFiles = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryDocsGetFiles == null) {
        break missingId;
      }

      id = R.id.iv_category_images_checkbox;
      ImageView ivCategoryImagesCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryImagesCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_category_images_get_files;
      ImageView ivCategoryImagesGetFiles = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryImagesGetFiles == null) {
        break missingId;
      }

      id = R.id.iv_category_video_checkbox;
      ImageView ivCategoryVideoCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryVideoCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_category_video_get_files;
      ImageView ivCategoryVideoGetFiles = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryVideoGetFiles == null) {
        break missingId;
      }

      // iv_container_app_ic_launcher sorts after every iv_category_* id, so it is the last
      // ImageView checked.
      id = R.id.iv_container_app_ic_launcher;
      ImageView ivContainerAppIcLauncher = ViewBindings.findChildViewById(rootView, id);
      if (ivContainerAppIcLauncher == null) {
        break missingId;
      }

      id = R.id.ll_category_audio;
      LinearLayout llCategoryAudio = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryAudio == null) {
        break missingId;
      }

      // ll_category_audio_parent is checked right after ll_category_audio and is found by its own
      // id, not by searching inside ll_category_audio.
      id = R.id.ll_category_audio_parent;
      LinearLayout llCategoryAudioParent = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryAudioParent == null) {
        break missingId;
      }

      id = R.id.ll_category_docs;
      LinearLayout llCategoryDocs = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryDocs == null) {
        break missingId;
      }

      id = R.id.ll_category_docs_parent;
      LinearLayout llCategoryDocsParent = ViewBindings.findChildViewById(rootView, id);
      if (llCategoryDocsParent == null) {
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

      id = R.id.ll_instagram;
      LinearLayout llInstagram = ViewBindings.findChildViewById(rootView, id);
      if (llInstagram == null) {
        break missingId;
      }

      id = R.id.ll_screen_choose_app;
      LinearLayout llScreenChooseApp = ViewBindings.findChildViewById(rootView, id);
      if (llScreenChooseApp == null) {
        break missingId;
      }

      id = R.id.ll_screen_choose_category;
      LinearLayout llScreenChooseCategory = ViewBindings.findChildViewById(rootView, id);
      if (llScreenChooseCategory == null) {
        break missingId;
      }

      id = R.id.ll_telegram;
      LinearLayout llTelegram = ViewBindings.findChildViewById(rootView, id);
      if (llTelegram == null) {
        break missingId;
      }

      id = R.id.ll_whatsapp;
      LinearLayout llWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (llWhatsapp == null) {
        break missingId;
      }

      // The TextView lookups; if both tv_category_docs_info and tv_size_telegram are absent, the
      // error names tv_category_docs_info, because it is checked first.
      id = R.id.tv_category_audio_info;
      TextView tvCategoryAudioInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryAudioInfo == null) {
        break missingId;
      }

      id = R.id.tv_category_cache_info;
      TextView tvCategoryCacheInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryCacheInfo == null) {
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

      id = R.id.tv_container_app_name;
      TextView tvContainerAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvContainerAppName == null) {
        break missingId;
      }

      id = R.id.tv_screen_choose_app_total_size;
      TextView tvScreenChooseAppTotalSize = ViewBindings.findChildViewById(rootView, id);
      if (tvScreenChooseAppTotalSize == null) {
        break missingId;
      }

      id = R.id.tv_size_instagram;
      TextView tvSizeInstagram = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeInstagram == null) {
        break missingId;
      }

      id = R.id.tv_size_telegram;
      TextView tvSizeTelegram = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeTelegram == null) {
        break missingId;
      }

      // The last of the 34 lookups; passing it means every view was found.
      id = R.id.tv_size_whatsapp;
      TextView tvSizeWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeWhatsapp == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a root of another type that holds all 34 ids still fails
      // here with ClassCastException.
      return new ActivityMessengersCleanerBinding((LinearLayout) rootView, bDelete, cpbScreenChooseAppTotalSize, flContainerNativeBanner, ivBack, ivCategoryAudioCheckbox, ivCategoryAudioGetFiles, ivCategoryDocsCheckbox, ivCategoryDocsGetFiles, ivCategoryImagesCheckbox, ivCategoryImagesGetFiles, ivCategoryVideoCheckbox, ivCategoryVideoGetFiles, ivContainerAppIcLauncher, llCategoryAudio, llCategoryAudioParent, llCategoryDocs, llCategoryDocsParent, llCategoryImages, llCategoryVideo, llInstagram, llScreenChooseApp, llScreenChooseCategory, llTelegram, llWhatsapp, tvCategoryAudioInfo, tvCategoryCacheInfo, tvCategoryDocsInfo, tvCategoryImagesInfo, tvCategoryVideoInfo, tvContainerAppName, tvScreenChooseAppTotalSize, tvSizeInstagram, tvSizeTelegram, tvSizeWhatsapp);
    }
    // getResourceName yields a name of the form package:id/b_delete, which the message carries.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException; no lookups after the first missing one have run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
