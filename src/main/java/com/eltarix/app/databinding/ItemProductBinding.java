/*
 * Binds the item_product layout, whose LinearLayout root holds btnBuy and four TextViews for
 * features, name, price and type. inflate builds the view tree and hands it to bind, and bind can
 * also be called on a tree inflated elsewhere. bind checks the five ids in declared order,
 * returning a binding only when all are present and otherwise throwing with the name of the first
 * missing one.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltarix.app.R;

/**
 * Binds R.layout.item_product with a LinearLayout root. All 5 views must exist or bind throws.
 */
public final class ItemProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final TextView tvFeatures;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvType;

  /**
   * Takes views that bind has already found non-null; the constructor does no checks of its own.
   */
  private ItemProductBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBuy,
      @NonNull TextView tvFeatures, @NonNull TextView tvName, @NonNull TextView tvPrice,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.btnBuy = btnBuy;
    this.tvFeatures = tvFeatures;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the addView below, so the
    // inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBuy;
      // Lookups search only rootView's descendants; a view with the same id elsewhere on screen is
      // not seen.
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.tvFeatures;
      TextView tvFeatures = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatures == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      return new ItemProductBinding((LinearLayout) rootView, btnBuy, tvFeatures, tvName, tvPrice, tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, when only tvPrice is absent, the message ends with the resource name of
    // tvPrice.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
