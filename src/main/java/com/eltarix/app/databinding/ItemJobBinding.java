/*
 * Binds the item_job layout: a LinearLayout root with a thumbnail ImageView and two TextViews for
 * prompt and status. Whether it is created by inflate or handed an existing view, the path ends in
 * bind, which resolves ivThumb, tvPrompt and tvStatus in that order and throws on the first id it
 * cannot find.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltarix.app.R;

/**
 * Binds R.layout.item_job with a LinearLayout root. All 3 views must exist or bind throws.
 */
public final class ItemJobBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final TextView tvStatus;

  /**
   * Reachable only from bind, so the non-null annotations hold for every instance.
   */
  private ItemJobBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivThumb,
      @NonNull TextView tvPrompt, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.tvPrompt = tvPrompt;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJobBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; attaching is a separate addView, so the
    // method still returns the row's root rather than the parent.
    View root = inflater.inflate(R.layout.item_job, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemJobBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root cast comes after all lookups succeed, so a wrong root type fails with
      // ClassCastException rather than the missing-view error.
      return new ItemJobBinding((LinearLayout) rootView, ivThumb, tvPrompt, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
