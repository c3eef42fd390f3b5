/*
 * Binds the views of the academy layout to typed fields so a fragment can reach them without
 * repeated id lookups. Callers either go through inflate, which creates the layout and hands its
 * root to bind, or pass an already inflated root straight to bind. bind resolves seven child views
 * by id, throws at the first one it cannot find, and otherwise builds an immutable holder whose
 * root is the LinearLayout it was given.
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

public final class FragmentAcademyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chipGroup;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCourses;

  @NonNull
  public final TextView tvAcademyHeroDesc;

  @NonNull
  public final TextView tvAcademyHeroTitle;

  /**
   * Held as a LinearLayout, so TextView methods such as setText cannot be called on it; the
   * TextView is the separate tvEmptyText field.
   */
  @NonNull
  public final LinearLayout tvEmpty;

  @NonNull
  public final TextView tvEmptyText;

  /**
   * Private, so bind is the only way to build one, and bind calls this only after every lookup
   * returned a view; all fields are therefore non-null for the life of the object.
   */
  private FragmentAcademyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chipGroup,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvCourses,
      @NonNull TextView tvAcademyHeroDesc, @NonNull TextView tvAcademyHeroTitle,
      @NonNull LinearLayout tvEmpty, @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.progressBar = progressBar;
    this.rvCourses = rvCourses;
    this.tvAcademyHeroDesc = tvAcademyHeroDesc;
    this.tvAcademyHeroTitle = tvAcademyHeroTitle;
    this.tvEmpty = tvEmpty;
    this.tvEmptyText = tvEmptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAcademyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAcademyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params suited to that parent, while false stops the
    // inflater from attaching it; with true the inflater would return the parent, and bind would
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_academy, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; the one-argument inflate
      // always passes false, so it never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAcademyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.chipGroup;
      LinearLayout chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvCourses;
      RecyclerView rvCourses = ViewBindings.findChildViewById(rootView, id);
      if (rvCourses == null) {
        break missingId;
      }

      id = R.id.tvAcademyHeroDesc;
      TextView tvAcademyHeroDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAcademyHeroDesc == null) {
        break missingId;
      }

      id = R.id.tvAcademyHeroTitle;
      TextView tvAcademyHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAcademyHeroTitle == null) {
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

      return new FragmentAcademyBinding((LinearLayout) rootView, chipGroup, progressBar, rvCourses,
          tvAcademyHeroDesc, tvAcademyHeroTitle, tvEmpty, tvEmptyText);
    }
    // id still holds the last id tried, which is the missing one: if chipGroup resolves but
    // progressBar does not, the message names the progressBar resource and the later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
