/*
 * Gives typed access to the views of the fragment_me layout, whose root is a ScrollView. The
 * inflate overloads create the tree and hand it to bind. bind finds eighteen children one at a
 * time and builds the binding only if none is absent. A missing child ends the process with an
 * exception that names its resource ID, so a returned binding never carries a null view. The
 * references are final and belong to the single tree passed to bind.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltarix.app.R;

public final class FragmentMeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ScrollView so scroll calls need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnEdit;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView btnOpenVip;

  @NonNull
  public final LinearLayout cardMembership;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Only looked up by bind; its progress and maximum stay at whatever inflation gave them until
   * the caller changes them.
   */
  @NonNull
  public final ProgressBar progressQuota;

  @NonNull
  public final LinearLayout rowAbout;

  @NonNull
  public final LinearLayout rowAcademy;

  @NonNull
  public final LinearLayout rowDistribution;

  @NonNull
  public final LinearLayout rowDownloads;

  @NonNull
  public final LinearLayout rowInvite;

  @NonNull
  public final LinearLayout rowOrders;

  @NonNull
  public final LinearLayout rowWorks;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvPaidQuota;

  @NonNull
  public final TextView tvQuota;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvWorkCount;

  /**
   * Callable only from bind, after each argument has been checked for null; here the views are
   * just stored.
   */
  private FragmentMeBinding(@NonNull ScrollView rootView, @NonNull TextView btnEdit,
      @NonNull TextView btnLogout, @NonNull TextView btnOpenVip,
      @NonNull LinearLayout cardMembership, @NonNull ImageView ivAvatar,
      @NonNull ProgressBar progressQuota, @NonNull LinearLayout rowAbout,
      @NonNull LinearLayout rowAcademy, @NonNull LinearLayout rowDistribution,
      @NonNull LinearLayout rowDownloads, @NonNull LinearLayout rowInvite,
      @NonNull LinearLayout rowOrders, @NonNull LinearLayout rowWorks, @NonNull TextView tvEmail,
      @NonNull TextView tvPaidQuota, @NonNull TextView tvQuota, @NonNull TextView tvUsername,
      @NonNull TextView tvWorkCount) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnLogout = btnLogout;
    this.btnOpenVip = btnOpenVip;
    this.cardMembership = cardMembership;
    this.ivAvatar = ivAvatar;
    this.progressQuota = progressQuota;
    this.rowAbout = rowAbout;
    this.rowAcademy = rowAcademy;
    this.rowDistribution = rowDistribution;
    this.rowDownloads = rowDownloads;
    this.rowInvite = rowInvite;
    this.rowOrders = rowOrders;
    this.rowWorks = rowWorks;
    this.tvEmail = tvEmail;
    this.tvPaidQuota = tvPaidQuota;
    this.tvQuota = tvQuota;
    this.tvUsername = tvUsername;
    this.tvWorkCount = tvWorkCount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so the returned root is not inside any container and its
   * layout parameters from XML are not applied against one.
   */
  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so it returns the inflated root instead of the parent.
    // The parent, when given, only supplies layout parameters, and the view is added manually
    // below if requested.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    // When attachToParent is true, parent must not be null, because addView is invoked on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view may come from any inflation of fragment_me, but it must be a ScrollView, or the cast
   * in the return throws ClassCastException once all lookups have passed.
   */
  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its ID.
    int id;
    // Assigning id before each search keeps the failing ID available after the break. If rowInvite
    // were absent, id would be R.id.rowInvite, and rowOrders through tvWorkCount would not be
    // searched.
    missingId: {
      id = R.id.btnEdit;
      // A lookup returns null when no view below rootView carries this ID, and each check turns
      // that null into a break.
      TextView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnOpenVip;
      TextView btnOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenVip == null) {
        break missingId;
      }

      id = R.id.cardMembership;
      LinearLayout cardMembership = ViewBindings.findChildViewById(rootView, id);
      if (cardMembership == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.progressQuota;
      ProgressBar progressQuota = ViewBindings.findChildViewById(rootView, id);
      if (progressQuota == null) {
        break missingId;
      }

      id = R.id.rowAbout;
      LinearLayout rowAbout = ViewBindings.findChildViewById(rootView, id);
      if (rowAbout == null) {
        break missingId;
      }

      id = R.id.rowAcademy;
      LinearLayout rowAcademy = ViewBindings.findChildViewById(rootView, id);
      if (rowAcademy == null) {
        break missingId;
      }

      id = R.id.rowDistribution;
      LinearLayout rowDistribution = ViewBindings.findChildViewById(rootView, id);
      if (rowDistribution == null) {
        break missingId;
      }

      id = R.id.rowDownloads;
      LinearLayout rowDownloads = ViewBindings.findChildViewById(rootView, id);
      if (rowDownloads == null) {
        break missingId;
      }

      id = R.id.rowInvite;
      LinearLayout rowInvite = ViewBindings.findChildViewById(rootView, id);
      if (rowInvite == null) {
        break missingId;
      }

      id = R.id.rowOrders;
      LinearLayout rowOrders = ViewBindings.findChildViewById(rootView, id);
      if (rowOrders == null) {
        break missingId;
      }

      id = R.id.rowWorks;
      LinearLayout rowWorks = ViewBindings.findChildViewById(rootView, id);
      if (rowWorks == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvPaidQuota;
      TextView tvPaidQuota = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidQuota == null) {
        break missingId;
      }

      id = R.id.tvQuota;
      TextView tvQuota = ViewBindings.findChildViewById(rootView, id);
      if (tvQuota == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvWorkCount;
      TextView tvWorkCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkCount == null) {
        break missingId;
      }

      // Runs only when all eighteen views were found. The order must match the constructor, since
      // eight arguments are TextView and eight are LinearLayout, so a swap would still compile.
      return new FragmentMeBinding((ScrollView) rootView, btnEdit, btnLogout, btnOpenVip,
          cardMembership, ivAvatar, progressQuota, rowAbout, rowAcademy, rowDistribution,
          rowDownloads, rowInvite, rowOrders, rowWorks, tvEmail, tvPaidQuota, tvQuota, tvUsername,
          tvWorkCount);
    }
    // getResourceName yields a package:type/entry name, so the message names the XML ID instead of
    // a bare integer; an ID the resources do not know makes this call itself throw
    // NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException stands in for a null return, so holders of a binding need no null
    // checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
