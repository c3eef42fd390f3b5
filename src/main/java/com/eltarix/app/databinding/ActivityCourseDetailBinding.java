/*
 * Resolves the nine child views of the course detail layout and exposes each one as a public final
 * field for the lifetime of this object. The inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind can also be called on a root that was inflated
 * elsewhere. bind looks up the views in a fixed order and stops at the first one that is missing,
 * so a binding object exists only when all of its fields are set. Nothing here changes the views;
 * it only hands out references to them.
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
 * Binds R.layout.activity_course_detail with a LinearLayout root. All 9 views must exist or bind throws.
 */
public final class ActivityCourseDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnStart;

  /**
   * Bound as a LinearLayout, so the view with this id must be a LinearLayout or a subclass of it.
   * Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  private ActivityCourseDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnStart, @NonNull LinearLayout cardContent, @NonNull ImageView ivCover,
      @NonNull TextView tvCategory, @NonNull TextView tvContent, @NonNull TextView tvMeta,
      @NonNull TextView tvSummary, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnStart = btnStart;
    this.cardContent = cardContent;
    this.ivCover = ivCover;
    this.tvCategory = tvCategory;
    this.tvContent = tvContent;
    this.tvMeta = tvMeta;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, matching the cast that bind applies to
   * the root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCourseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the tree unattached with no parent layout params. Use the three-argument overload
    // when the root will be placed inside a known container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that this method decides. With attachToParent true,
    // parent must be non-null, or addView fails with NullPointerException before bind runs.
    View root = inflater.inflate(R.layout.activity_course_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCourseDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first and then breaks out on null. For example, if the six views up
    // to tvContent are found and tvContent is absent, the break leaves id equal to R.id.tvContent,
    // and the message below names that view. The views found earlier are discarded.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnStart;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.cardContent;
      LinearLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvCategory;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvSummary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after every child lookup has succeeded. A root of the wrong type
      // therefore surfaces as ClassCastException here, not as the missing-view error.
      return new ActivityCourseDetailBinding((LinearLayout) rootView, btnBack, btnStart, cardContent, ivCover, tvCategory, tvContent, tvMeta, tvSummary, tvTitle);
    }
    // The failure is signalled with NullPointerException, not a checked exception, so callers need
    // no throws clause. The message carries the full resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
