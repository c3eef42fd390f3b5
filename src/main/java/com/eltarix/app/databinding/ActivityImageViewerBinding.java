/*
 * Finds the close button, the zoomable image and a text view for short messages in the image
 * viewer layout, and keeps them in public final fields. Inflating goes through inflate, which ends
 * in bind; bind may also be given a root from elsewhere. bind looks up btnClose, ivImage and
 * tvToast in that order and fails on the first one it cannot find. The root is a FrameLayout, so
 * getRoot returns that type.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltarix.app.R;
import com.eltarix.app.ui.viewer.ZoomImageView;

/**
 * Binds R.layout.activity_image_viewer with a FrameLayout root. All 3 views must exist or bind throws.
 */
public final class ActivityImageViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnClose;

  /**
   * Typed as ZoomImageView, so the view with id ivImage must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ZoomImageView ivImage;

  @NonNull
  public final TextView tvToast;

  private ActivityImageViewerBinding(@NonNull FrameLayout rootView, @NonNull TextView btnClose,
      @NonNull ZoomImageView ivImage, @NonNull TextView tvToast) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.ivImage = ivImage;
    this.tvToast = tvToast;
  }

  /**
   * Returns FrameLayout instead of View, matching the cast in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent only for layout params. attachToParent true with a null parent leads to
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewerBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching. For example, if btnClose is found but ivImage is
    // not, the break leaves id as R.id.ivImage, and that name appears in the exception.
    missingId: {
      id = R.id.btnClose;
      TextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ZoomImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvToast;
      TextView tvToast = ViewBindings.findChildViewById(rootView, id);
      if (tvToast == null) {
        break missingId;
      }

      // The root must be a FrameLayout here, otherwise ClassCastException is thrown after all
      // three lookups succeed.
      return new ActivityImageViewerBinding((FrameLayout) rootView, btnClose, ivImage, tvToast);
    }
    // getResourceName reports the missing view by its full resource name, such as
    // "package:id/tvToast".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
