/*
 * Holds typed references to five views of the history layout under a LinearLayout root: a
 * RecyclerView, a SwipeRefreshLayout, a LinearLayout named tvEmpty and two TextViews. A caller
 * either inflates through inflate or passes an existing root to bind. bind looks up each id in
 * turn and throws on the first one it cannot find, so every instance carries all five views.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltarix.app.R;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Held as a LinearLayout, so TextView methods such as setText cannot be called on it;
   * tvEmptyText is the TextView field.
   */
  @NonNull
  public final LinearLayout tvEmpty;

  @NonNull
  public final TextView tvEmptyText;

  @NonNull
  public final TextView tvWorksCount;

  private FragmentHistoryBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvHistory,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull LinearLayout tvEmpty,
      @NonNull TextView tvEmptyText, @NonNull TextView tvWorksCount) {
    this.rootView = rootView;
    this.rvHistory = rvHistory;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
    this.tvEmptyText = tvEmptyText;
    this.tvWorksCount = tvWorksCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is left without parent layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the layout's own root rather than the parent,
    // which is what bind must receive.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      // rvHistory is resolved before swipeRefresh, so when both are absent the error names
      // rvHistory.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      LinearLayout tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvEmptyText;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      id = R.id.tvWorksCount;
      TextView tvWorksCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWorksCount == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root class throws
      // ClassCastException here.
      return new FragmentHistoryBinding((LinearLayout) rootView, rvHistory, swipeRefresh, tvEmpty,
          tvEmptyText, tvWorksCount);
    }
    // Turns the numeric id into its full package:type/name resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
