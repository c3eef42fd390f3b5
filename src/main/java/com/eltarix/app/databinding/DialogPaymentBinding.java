/*
 * Wraps the dialog_payment layout: a LinearLayout root holding two TextViews named as buttons, an
 * ImageView and a hint TextView. inflate creates the view tree and hands it to bind, which checks
 * the four ids in order and either builds the binding or throws with the resource name of the
 * first missing one. getRoot returns that same root so the caller can put it on screen.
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
 * Binds R.layout.dialog_payment with a LinearLayout root. All 4 views must exist or bind throws.
 */
public final class DialogPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCopy;

  @NonNull
  public final TextView btnOpenPay;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final TextView tvHint;

  private DialogPaymentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCopy,
      @NonNull TextView btnOpenPay, @NonNull ImageView ivQr, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnOpenPay = btnOpenPay;
    this.ivQr = ivQr;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Parent-less overload; the root's layout_ attributes are dropped because no parent exists to
    // interpret them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps parent-derived layout params while still returning the new
    // root; attaching happens afterwards through addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before testing its result, so after a break id names the view that
    // was absent.
    missingId: {
      id = R.id.btnCopy;
      TextView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnOpenPay;
      TextView btnOpenPay = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenPay == null) {
        break missingId;
      }

      id = R.id.ivQr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      return new DialogPaymentBinding((LinearLayout) rootView, btnCopy, btnOpenPay, ivQr, tvHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
