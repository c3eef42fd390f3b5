/*
 * Binds the three child views of item_chat_msg under a FrameLayout root. Inflation goes through
 * bind, which checks each child in turn and creates the binding only when all three are present.
 * Otherwise it throws, naming the first absent ID.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltarix.app.R;

public final class ItemChatMsgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private; bind is the only caller, and it passes views already checked for null.
   */
  private ItemChatMsgBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bubble,
      @NonNull ImageView ivImage, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.bubble = bubble;
    this.ivImage = ivImage;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind gets the inflated FrameLayout rather than the parent;
    // attaching, when asked for, is done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMsgBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its ID.
    int id;
    // If ivImage were absent, bubble would already be found, id would be R.id.ivImage at the
    // break, and tvMessage would never be searched.
    missingId: {
      id = R.id.bubble;
      LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The cast needs the root to be a FrameLayout; any other root throws ClassCastException
      // after the three lookups succeed.
      return new ItemChatMsgBinding((FrameLayout) rootView, bubble, ivImage, tvMessage);
    }
    // Converts the numeric ID into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
