/*
 * Finds the back button, progress bar, order list and empty-state text of the orders layout and
 * keeps them in public final fields. A caller inflates through inflate, which ends in bind, or
 * calls bind on an existing root. bind looks up the four ids in order and fails on the first that
 * is missing.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltarix.app.R;

/**
 * Binds R.layout.activity_orders with a LinearLayout root. All 4 views must exist or bind throws.
 */
public final class ActivityOrdersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  /**
   * Must be a ProgressBar or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * The list view is only bound here. Its adapter and layout manager are not set in this file.
   */
  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final TextView tvEmpty;

  private ActivityOrdersBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvOrders, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.progressBar = progressBar;
    this.rvOrders = rvOrders;
    this.tvEmpty = tvEmpty;
  }

  /**
   * Returns LinearLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params. If attachToParent is true with a null parent, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrdersBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first. For example, if only tvEmpty is absent, the first three
    // views are found and discarded, and the exception names R.id.tvEmpty.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvOrders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // ClassCastException here means the root given to bind was not a LinearLayout.
      return new ActivityOrdersBinding((LinearLayout) rootView, btnBack, progressBar, rvOrders, tvEmpty);
    }
    // The message uses getResourceName, so it shows the full name rather than the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
