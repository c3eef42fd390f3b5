/*
 * Holds typed references to the views of the fragment_home layout, whose root is a
 * NestedScrollView, so callers can skip repeated ID lookups. Both inflate overloads build the view
 * tree and pass it to bind. bind looks up each required child by ID in a fixed order and, only
 * when all are found, passes them to the private constructor. No lookup is optional: one absent
 * child stops binding with an exception naming its ID. So every instance has all fields filled,
 * each set once and tied to the single tree it was made from.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltarix.app.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, whose return type is NestedScrollView rather than
   * View, so callers get scroll methods without a cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout btnCreateNow;

  @NonNull
  public final TextView btnNotice;

  @NonNull
  public final ConstraintLayout cardCultureWall;

  @NonNull
  public final ConstraintLayout cardStorefront;

  @NonNull
  public final LinearLayout cardVip;

  @NonNull
  public final LinearLayout kongBg;

  @NonNull
  public final LinearLayout kongCanvas;

  @NonNull
  public final LinearLayout kongCutout;

  @NonNull
  public final LinearLayout kongExpand;

  @NonNull
  public final LinearLayout kongPoster;

  @NonNull
  public final LinearLayout kongStorefront;

  @NonNull
  public final LinearLayout kongUpscale;

  @NonNull
  public final LinearLayout kongWall;

  @NonNull
  public final RecyclerView rvFeatures;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final TextView tvBannerTitle;

  @NonNull
  public final TextView tvStoreSub;

  @NonNull
  public final TextView tvWallSub;

  /**
   * Private, so instances come only from bind, which has already rejected any null view; the
   * constructor itself only stores what it is given.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout btnCreateNow,
      @NonNull TextView btnNotice, @NonNull ConstraintLayout cardCultureWall,
      @NonNull ConstraintLayout cardStorefront, @NonNull LinearLayout cardVip,
      @NonNull LinearLayout kongBg, @NonNull LinearLayout kongCanvas,
      @NonNull LinearLayout kongCutout, @NonNull LinearLayout kongExpand,
      @NonNull LinearLayout kongPoster, @NonNull LinearLayout kongStorefront,
      @NonNull LinearLayout kongUpscale, @NonNull LinearLayout kongWall,
      @NonNull RecyclerView rvFeatures, @NonNull LinearLayout searchBar,
      @NonNull TextView tvBannerTitle, @NonNull TextView tvStoreSub, @NonNull TextView tvWallSub) {
    this.rootView = rootView;
    this.btnCreateNow = btnCreateNow;
    this.btnNotice = btnNotice;
    this.cardCultureWall = cardCultureWall;
    this.cardStorefront = cardStorefront;
    this.cardVip = cardVip;
    this.kongBg = kongBg;
    this.kongCanvas = kongCanvas;
    this.kongCutout = kongCutout;
    this.kongExpand = kongExpand;
    this.kongPoster = kongPoster;
    this.kongStorefront = kongStorefront;
    this.kongUpscale = kongUpscale;
    this.kongWall = kongWall;
    this.rvFeatures = rvFeatures;
    this.searchBar = searchBar;
    this.tvBannerTitle = tvBannerTitle;
    this.tvStoreSub = tvStoreSub;
    this.tvWallSub = tvWallSub;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout parameters are not resolved against any
   * container and the result stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false and any adding is done by hand below. The parent is then used
    // only to build layout parameters, and bind receives the inflated root. If the inflater
    // attached the view itself, it would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly; with
    // false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a view inflated from fragment_home by other means. It must be a NestedScrollView,
   * or the cast at the end throws ClassCastException even after every lookup has succeeded.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its ID.
    int id;
    // id is written before each lookup, so after a break it still holds the failing ID. If
    // btnNotice is absent, the block exits at the second check with id equal to R.id.btnNotice,
    // and none of the later views are searched.
    missingId: {
      id = R.id.btnCreateNow;
      // findChildViewById searches the views below rootView and returns null when nothing has this
      // ID; that null is what each check tests.
      LinearLayout btnCreateNow = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateNow == null) {
        break missingId;
      }

      id = R.id.btnNotice;
      TextView btnNotice = ViewBindings.findChildViewById(rootView, id);
      if (btnNotice == null) {
        break missingId;
      }

      id = R.id.cardCultureWall;
      ConstraintLayout cardCultureWall = ViewBindings.findChildViewById(rootView, id);
      if (cardCultureWall == null) {
        break missingId;
      }

      id = R.id.cardStorefront;
      ConstraintLayout cardStorefront = ViewBindings.findChildViewById(rootView, id);
      if (cardStorefront == null) {
        break missingId;
      }

      id = R.id.cardVip;
      LinearLayout cardVip = ViewBindings.findChildViewById(rootView, id);
      if (cardVip == null) {
        break missingId;
      }

      id = R.id.kongBg;
      LinearLayout kongBg = ViewBindings.findChildViewById(rootView, id);
      if (kongBg == null) {
        break missingId;
      }

      id = R.id.kongCanvas;
      LinearLayout kongCanvas = ViewBindings.findChildViewById(rootView, id);
      if (kongCanvas == null) {
        break missingId;
      }

      id = R.id.kongCutout;
      LinearLayout kongCutout = ViewBindings.findChildViewById(rootView, id);
      if (kongCutout == null) {
        break missingId;
      }

      id = R.id.kongExpand;
      LinearLayout kongExpand = ViewBindings.findChildViewById(rootView, id);
      if (kongExpand == null) {
        break missingId;
      }

      id = R.id.kongPoster;
      LinearLayout kongPoster = ViewBindings.findChildViewById(rootView, id);
      if (kongPoster == null) {
        break missingId;
      }

      id = R.id.kongStorefront;
      LinearLayout kongStorefront = ViewBindings.findChildViewById(rootView, id);
      if (kongStorefront == null) {
        break missingId;
      }

      id = R.id.kongUpscale;
      LinearLayout kongUpscale = ViewBindings.findChildViewById(rootView, id);
      if (kongUpscale == null) {
        break missingId;
      }

      id = R.id.kongWall;
      LinearLayout kongWall = ViewBindings.findChildViewById(rootView, id);
      if (kongWall == null) {
        break missingId;
      }

      // The RecyclerView is only looked up here; its adapter and layout manager are left for the
      // caller to set.
      id = R.id.rvFeatures;
      RecyclerView rvFeatures = ViewBindings.findChildViewById(rootView, id);
      if (rvFeatures == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.tvBannerTitle;
      TextView tvBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerTitle == null) {
        break missingId;
      }

      id = R.id.tvStoreSub;
      TextView tvStoreSub = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreSub == null) {
        break missingId;
      }

      id = R.id.tvWallSub;
      TextView tvWallSub = ViewBindings.findChildViewById(rootView, id);
      if (tvWallSub == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. Arguments must stay in the constructor's
      // parameter order, because many share the type LinearLayout and a swap would still compile.
      return new FragmentHomeBinding((NestedScrollView) rootView, btnCreateNow, btnNotice,
          cardCultureWall, cardStorefront, cardVip, kongBg, kongCanvas, kongCutout, kongExpand,
          kongPoster, kongStorefront, kongUpscale, kongWall, rvFeatures, searchBar, tvBannerTitle,
          tvStoreSub, tvWallSub);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // the XML ID rather than an integer; it throws Resources.NotFoundException itself if the ID is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never null-check a binding or any of
    // its fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
