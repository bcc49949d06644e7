/*
 * Binds the activity_viewer_web layout, whose root is a FrameLayout, to eight typed view
 * references, among them a WebView and a second FrameLayout container. The inflate methods build
 * the tree and delegate to bind. bind resolves each id in turn and constructs the binding only
 * when all eight are found; otherwise it throws, naming the first id that is absent.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityViewerWebBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so getRoot can return the concrete layout type instead of a plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContainerFullscreenVideo;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wv;

  /**
   * Only bind calls this, after every lookup has returned non-null, so the fields need no null
   * checks of their own.
   */
  private ActivityViewerWebBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flContainerFullscreenVideo,
      @NonNull FrameLayout flContainerNativeBanner, @NonNull ImageView ivBack,
      @NonNull ImageView ivDownload, @NonNull ImageView ivRefresh, @NonNull ImageView ivShare,
      @NonNull TextView tvTitle, @NonNull WebView wv) {
    this.rootView = rootView;
    this.flContainerFullscreenVideo = flContainerFullscreenVideo;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.ivDownload = ivDownload;
    this.ivRefresh = ivRefresh;
    this.ivShare = ivShare;
    this.tvTitle = tvTitle;
    this.wv = wv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewerWebBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached; the returned root stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewerWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; when attachToParent is true the root is added by hand,
    // which needs a non-null parent or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_viewer_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewerWebBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null from any lookup jumps past the return to the throw, with id left at the id that
    // failed.
    missingId: {
      id = R.id.fl_container_fullscreen_video;
      FrameLayout flContainerFullscreenVideo = ViewBindings.findChildViewById(rootView, id);
      if (flContainerFullscreenVideo == null) {
        break missingId;
      }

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

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // wv is looked up last, so a missing WebView is reported only when the seven earlier ids
      // were all found.
      id = R.id.wv;
      WebView wv = ViewBindings.findChildViewById(rootView, id);
      if (wv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not a FrameLayout.
      return new ActivityViewerWebBinding((FrameLayout) rootView, flContainerFullscreenVideo,
          flContainerNativeBanner, ivBack, ivDownload, ivRefresh, ivShare, tvTitle, wv);
    }
    // The numeric id is turned into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
