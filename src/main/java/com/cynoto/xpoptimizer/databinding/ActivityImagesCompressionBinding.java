/*
 * Wraps the view tree of the activity_images_compression layout and keeps typed references to its
 * seven required children: a check box, a spinner, a button, a frame layout, an image view and two
 * recycler views. inflate builds the tree and passes it to bind. bind finds each child in field
 * order and returns a complete instance or throws naming the first absent ID.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

public final class ActivityImagesCompressionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox accbSelectAll;

  @NonNull
  public final AppCompatSpinner acsCompressionLevel;

  @NonNull
  public final Button bCompress;

  @NonNull
  public final FrameLayout flContainerNativeBanner;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvAlbums;

  @NonNull
  public final RecyclerView rvImages;

  /**
   * Only bind calls this, and only once every argument has been found; rvAlbums and rvImages share
   * a type, so their positions must stay as bind passes them.
   */
  private ActivityImagesCompressionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox accbSelectAll, @NonNull AppCompatSpinner acsCompressionLevel,
      @NonNull Button bCompress, @NonNull FrameLayout flContainerNativeBanner,
      @NonNull ImageView ivBack, @NonNull RecyclerView rvAlbums, @NonNull RecyclerView rvImages) {
    this.rootView = rootView;
    this.accbSelectAll = accbSelectAll;
    this.acsCompressionLevel = acsCompressionLevel;
    this.bCompress = bCompress;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.rvAlbums = rvAlbums;
    this.rvImages = rvImages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagesCompressionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so no container supplies layout params for
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagesCompressionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true the root is added to parent
    // afterwards, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_images_compression, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagesCompressionBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends in an exception naming its ID.
    int id;
    // Each null lookup breaks out of this block to the throw below; the return inside runs only
    // after all seven lookups succeed.
    missingId: {
      // Because id is updated before each search, a missing b_compress leaves id at
      // R.id.b_compress even though accb_select_all and acs_compression_level were found first.
      id = R.id.accb_select_all;
      AppCompatCheckBox accbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (accbSelectAll == null) {
        break missingId;
      }

      id = R.id.acs_compression_level;
      AppCompatSpinner acsCompressionLevel = ViewBindings.findChildViewById(rootView, id);
      if (acsCompressionLevel == null) {
        break missingId;
      }

      id = R.id.b_compress;
      Button bCompress = ViewBindings.findChildViewById(rootView, id);
      if (bCompress == null) {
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

      id = R.id.rv_albums;
      RecyclerView rvAlbums = ViewBindings.findChildViewById(rootView, id);
      if (rvAlbums == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so a root of any other type throws
      // ClassCastException despite all children being present.
      return new ActivityImagesCompressionBinding((LinearLayout) rootView, accbSelectAll,
          acsCompressionLevel, bCompress, flContainerNativeBanner, ivBack, rvAlbums, rvImages);
    }
    // Converts the failing numeric ID to its full resource name for the message, for example one
    // ending in id/rv_images when that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
