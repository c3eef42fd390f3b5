/*
 * Holds typed references to the eleven child views of the activity_workbench layout and its
 * LinearLayout root. Callers get it through either inflate overload or through bind on an already
 * inflated view, and every route ends in bind. bind resolves the ids one at a time in field order
 * and stops at the first id not found under the root. Only a complete set of views reaches the
 * private constructor, so every public field is non-null once an instance exists.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltarix.app.R;

/**
 * Binds R.layout.activity_workbench with a LinearLayout root. All 11 views must exist or bind throws.
 */
public final class ActivityWorkbenchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnFull;

  @NonNull
  public final TextView btnRun;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView btnUpload;

  /**
   * chipRow is typed as a LinearLayout container; its children are not bound here, so whatever it
   * holds must be found or added by the caller.
   */
  @NonNull
  public final LinearLayout chipRow;

  @NonNull
  public final EditText etPrompt;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final TextView tvPreviewHint;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTitle;

  private ActivityWorkbenchBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnFull, @NonNull TextView btnRun, @NonNull TextView btnSave,
      @NonNull TextView btnUpload, @NonNull LinearLayout chipRow, @NonNull EditText etPrompt,
      @NonNull ImageView ivPreview, @NonNull TextView tvPreviewHint, @NonNull TextView tvStatus,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFull = btnFull;
    this.btnRun = btnRun;
    this.btnSave = btnSave;
    this.btnUpload = btnUpload;
    this.chipRow = chipRow;
    this.etPrompt = etPrompt;
    this.ivPreview = ivPreview;
    this.tvPreviewHint = tvPreviewHint;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkbenchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false); with no parent, the root's layout_ attributes
    // from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkbenchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params while the inflated root itself is returned;
    // the later addView is what attaches it, and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_workbench, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkbenchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBack;
      // findChildViewById returns the view with this id without checking its type; if the layout
      // gives the id a different widget, this assignment throws ClassCastException rather than the
      // NullPointerException below.
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFull;
      TextView btnFull = ViewBindings.findChildViewById(rootView, id);
      if (btnFull == null) {
        break missingId;
      }

      id = R.id.btnRun;
      TextView btnRun = ViewBindings.findChildViewById(rootView, id);
      if (btnRun == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      TextView btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.chipRow;
      LinearLayout chipRow = ViewBindings.findChildViewById(rootView, id);
      if (chipRow == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      EditText etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.tvPreviewHint;
      TextView tvPreviewHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviewHint == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; any other root type
      // fails here.
      return new ActivityWorkbenchBinding((LinearLayout) rootView, btnBack, btnFull, btnRun, btnSave, btnUpload, chipRow, etPrompt, ivPreview, tvPreviewHint, tvStatus, tvTitle);
    }
    // Reached only by break, with id still set to the lookup that returned null, e.g. R.id.chipRow
    // when the first five views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
