/*
 * Finds the back button, loading indicator, product list and two text views of the membership
 * layout and keeps them in public final fields. The inflate overloads build the tree and call
 * bind. bind checks the five ids in a fixed order and creates the object only when all are found.
 * The binding shows nothing itself; it only gives callers references to the views.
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
 * Binds R.layout.activity_membership with a LinearLayout root. All 5 views must exist or bind throws.
 */
public final class ActivityMembershipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  /**
   * Refers to whichever view has id progressBar beneath this root. It must be a ProgressBar or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * Only the RecyclerView reference is bound here. Its adapter and layout manager are not set in
   * this file.
   */
  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final TextView tvCurrentTier;

  /**
   * Looked up like the other views, so it must be present in the layout even if a screen only
   * shows it sometimes.
   */
  @NonNull
  public final TextView tvEmpty;

  private ActivityMembershipBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvProducts,
      @NonNull TextView tvCurrentTier, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.progressBar = progressBar;
    this.rvProducts = rvProducts;
    this.tvCurrentTier = tvCurrentTier;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment. The root's layout_ attributes are therefore not resolved
   * against any container.
   */
  @NonNull
  public static ActivityMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. With attachToParent true, parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMembershipBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search. For example, if btnBack and progressBar are found but
    // rvProducts is not, the break leaves id as R.id.rvProducts, and tvCurrentTier and tvEmpty are
    // not searched.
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

      id = R.id.rvProducts;
      RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvProducts == null) {
        break missingId;
      }

      id = R.id.tvCurrentTier;
      TextView tvCurrentTier = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTier == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even though all five children
      // were found.
      return new ActivityMembershipBinding((LinearLayout) rootView, btnBack, progressBar, rvProducts, tvCurrentTier, tvEmpty);
    }
    // Reports the first missing view by its "package:id/name" resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
