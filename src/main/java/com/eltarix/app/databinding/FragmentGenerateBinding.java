/*
 * Binds the generation layout to twenty-four typed view fields: one EditText, three Spinners, one
 * ImageView, one RecyclerView, one ProgressBar, six LinearLayouts and eleven TextViews. inflate
 * builds the layout and hands its root to bind, and that root must be a NestedScrollView. bind
 * fetches every child by id in a fixed order and gives up at the first absent one, so a holder
 * either has all twenty-four views or is never made. The fields are public and final, so callers
 * read views directly off the holder once it exists.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltarix.app.R;

public final class FragmentGenerateBinding implements ViewBinding {
  /**
   * Typed as NestedScrollView because bind casts its argument to that type; exposed only through
   * getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btnGenerate;

  /**
   * Each of the five chip fields is a LinearLayout, so only View and ViewGroup methods are
   * reachable through them without a cast.
   */
  @NonNull
  public final LinearLayout chipBusiness;

  @NonNull
  public final LinearLayout chipFresh;

  @NonNull
  public final LinearLayout chipGuochao;

  @NonNull
  public final LinearLayout chipMinimal;

  @NonNull
  public final LinearLayout chipNeon;

  @NonNull
  public final EditText etPrompt;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final LinearLayout loadingBox;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvRecent;

  /**
   * The three Spinner fields are only located here; no adapter or selection is set on them by this
   * class.
   */
  @NonNull
  public final Spinner spinnerCount;

  @NonNull
  public final Spinner spinnerResolution;

  @NonNull
  public final Spinner spinnerSize;

  @NonNull
  public final TextView tvBusiness;

  @NonNull
  public final TextView tvFresh;

  @NonNull
  public final TextView tvGenHeroDesc;

  @NonNull
  public final TextView tvGenHeroTitle;

  @NonNull
  public final TextView tvGuochao;

  @NonNull
  public final TextView tvMinimal;

  @NonNull
  public final TextView tvNeon;

  @NonNull
  public final TextView tvQuotaBadge;

  @NonNull
  public final TextView tvResultHint;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, and bind invokes it only once all twenty-four lookups succeed, so no holder exists
   * with a null view. The parameters are positional, and many share the TextView type, so a
   * reordered list would silently swap views without any compile error.
   */
  private FragmentGenerateBinding(@NonNull NestedScrollView rootView, @NonNull TextView btnGenerate,
      @NonNull LinearLayout chipBusiness, @NonNull LinearLayout chipFresh,
      @NonNull LinearLayout chipGuochao, @NonNull LinearLayout chipMinimal,
      @NonNull LinearLayout chipNeon, @NonNull EditText etPrompt, @NonNull ImageView ivResult,
      @NonNull LinearLayout loadingBox, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvRecent, @NonNull Spinner spinnerCount,
      @NonNull Spinner spinnerResolution, @NonNull Spinner spinnerSize,
      @NonNull TextView tvBusiness, @NonNull TextView tvFresh, @NonNull TextView tvGenHeroDesc,
      @NonNull TextView tvGenHeroTitle, @NonNull TextView tvGuochao, @NonNull TextView tvMinimal,
      @NonNull TextView tvNeon, @NonNull TextView tvQuotaBadge, @NonNull TextView tvResultHint,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnGenerate = btnGenerate;
    this.chipBusiness = chipBusiness;
    this.chipFresh = chipFresh;
    this.chipGuochao = chipGuochao;
    this.chipMinimal = chipMinimal;
    this.chipNeon = chipNeon;
    this.etPrompt = etPrompt;
    this.ivResult = ivResult;
    this.loadingBox = loadingBox;
    this.progressBar = progressBar;
    this.rvRecent = rvRecent;
    this.spinnerCount = spinnerCount;
    this.spinnerResolution = spinnerResolution;
    this.spinnerSize = spinnerSize;
    this.tvBusiness = tvBusiness;
    this.tvFresh = tvFresh;
    this.tvGenHeroDesc = tvGenHeroDesc;
    this.tvGenHeroTitle = tvGenHeroTitle;
    this.tvGuochao = tvGuochao;
    this.tvMinimal = tvMinimal;
    this.tvNeon = tvNeon;
    this.tvQuotaBadge = tvQuotaBadge;
    this.tvResultHint = tvResultHint;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the exact root reference bind received, so adding it to a view hierarchy places that
    // same view.
    return rootView;
  }

  @NonNull
  public static FragmentGenerateBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no parent layout params and is
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGenerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is needed here: with true the inflater returns the parent, and bind would then cast
    // the parent to NestedScrollView and search its whole tree.
    View root = inflater.inflate(R.layout.fragment_generate, parent, false);
    if (attachToParent) {
      // Attaches by hand only when asked; parent must be non-null in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGenerateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the next id in id before looking it up, so after a break id names exactly
    // the view that was missing.
    missingId: {
      id = R.id.btnGenerate;
      // findChildViewById searches the root's descendants and returns null when none has the id;
      // the result is assigned to the declared type, so a view of an unrelated class under this id
      // throws ClassCastException instead of breaking out.
      TextView btnGenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerate == null) {
        break missingId;
      }

      id = R.id.chipBusiness;
      LinearLayout chipBusiness = ViewBindings.findChildViewById(rootView, id);
      if (chipBusiness == null) {
        break missingId;
      }

      id = R.id.chipFresh;
      LinearLayout chipFresh = ViewBindings.findChildViewById(rootView, id);
      if (chipFresh == null) {
        break missingId;
      }

      id = R.id.chipGuochao;
      LinearLayout chipGuochao = ViewBindings.findChildViewById(rootView, id);
      if (chipGuochao == null) {
        break missingId;
      }

      id = R.id.chipMinimal;
      LinearLayout chipMinimal = ViewBindings.findChildViewById(rootView, id);
      if (chipMinimal == null) {
        break missingId;
      }

      id = R.id.chipNeon;
      LinearLayout chipNeon = ViewBindings.findChildViewById(rootView, id);
      if (chipNeon == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      EditText etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      id = R.id.ivResult;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.loadingBox;
      LinearLayout loadingBox = ViewBindings.findChildViewById(rootView, id);
      if (loadingBox == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvRecent;
      RecyclerView rvRecent = ViewBindings.findChildViewById(rootView, id);
      if (rvRecent == null) {
        break missingId;
      }

      id = R.id.spinnerCount;
      Spinner spinnerCount = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCount == null) {
        break missingId;
      }

      id = R.id.spinnerResolution;
      Spinner spinnerResolution = ViewBindings.findChildViewById(rootView, id);
      if (spinnerResolution == null) {
        break missingId;
      }

      id = R.id.spinnerSize;
      Spinner spinnerSize = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSize == null) {
        break missingId;
      }

      id = R.id.tvBusiness;
      TextView tvBusiness = ViewBindings.findChildViewById(rootView, id);
      if (tvBusiness == null) {
        break missingId;
      }

      id = R.id.tvFresh;
      TextView tvFresh = ViewBindings.findChildViewById(rootView, id);
      if (tvFresh == null) {
        break missingId;
      }

      id = R.id.tvGenHeroDesc;
      TextView tvGenHeroDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvGenHeroDesc == null) {
        break missingId;
      }

      id = R.id.tvGenHeroTitle;
      TextView tvGenHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGenHeroTitle == null) {
        break missingId;
      }

      id = R.id.tvGuochao;
      TextView tvGuochao = ViewBindings.findChildViewById(rootView, id);
      if (tvGuochao == null) {
        break missingId;
      }

      id = R.id.tvMinimal;
      TextView tvMinimal = ViewBindings.findChildViewById(rootView, id);
      if (tvMinimal == null) {
        break missingId;
      }

      id = R.id.tvNeon;
      TextView tvNeon = ViewBindings.findChildViewById(rootView, id);
      if (tvNeon == null) {
        break missingId;
      }

      id = R.id.tvQuotaBadge;
      TextView tvQuotaBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvQuotaBadge == null) {
        break missingId;
      }

      id = R.id.tvResultHint;
      TextView tvResultHint = ViewBindings.findChildViewById(rootView, id);
      if (tvResultHint == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Only reachable when every check passed; the root must itself be a NestedScrollView or this
      // cast throws.
      return new FragmentGenerateBinding((NestedScrollView) rootView, btnGenerate, chipBusiness,
          chipFresh, chipGuochao, chipMinimal, chipNeon, etPrompt, ivResult, loadingBox,
          progressBar, rvRecent, spinnerCount, spinnerResolution, spinnerSize, tvBusiness, tvFresh,
          tvGenHeroDesc, tvGenHeroTitle, tvGuochao, tvMinimal, tvNeon, tvQuotaBadge, tvResultHint,
          tvStatus);
    }
    // Example: if btnGenerate and all five chips resolve but etPrompt is absent, id equals
    // R.id.etPrompt and the message carries that resource's full name, while later ids such as
    // tvStatus are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
