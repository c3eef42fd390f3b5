/*
 * Resolves the fourteen views of the login layout, which include both text input fields with their
 * TextInputLayout containers, tab labels, buttons, a progress bar and error text, and holds them
 * in public final fields. The inflate overloads inflate the layout and call bind, and bind may
 * also wrap an existing root. bind looks up the ids one after another and gives up at the first
 * that is absent, so a returned binding always has all fourteen fields set. The root is a
 * ScrollView and is returned by getRoot under that type.
 */
package com.eltarix.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.eltarix.app.R;

/**
 * Binds R.layout.activity_login with a ScrollView root. All 14 views must exist or bind throws.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as Button, unlike the other clickable views here, which are TextView. The view with
   * this id must be a Button or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final Button btnLogin;

  /**
   * As a TextView field it accepts any TextView subclass in the layout, including a Button.
   */
  @NonNull
  public final TextView btnRegister;

  @NonNull
  public final TextView btnSendCode;

  /**
   * Each TextInputEditText and its matching TextInputLayout are bound separately by their own ids.
   * bind does not check how they are nested.
   */
  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etPhone;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final TextInputLayout layoutPassword;

  @NonNull
  public final TextInputLayout layoutPhone;

  @NonNull
  public final TextInputLayout layoutUsername;

  /**
   * Shares the progressBar name with other layouts, but resource ids resolve per layout tree. This
   * field only ever refers to the view found under this binding's root.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tabPassword;

  @NonNull
  public final TextView tabSms;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvForgotPassword;

  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin,
      @NonNull TextView btnRegister, @NonNull TextView btnSendCode,
      @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etPhone,
      @NonNull TextInputEditText etUsername, @NonNull TextInputLayout layoutPassword,
      @NonNull TextInputLayout layoutPhone, @NonNull TextInputLayout layoutUsername,
      @NonNull ProgressBar progressBar, @NonNull TextView tabPassword, @NonNull TextView tabSms,
      @NonNull TextView tvError, @NonNull TextView tvForgotPassword) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.btnSendCode = btnSendCode;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.etUsername = etUsername;
    this.layoutPassword = layoutPassword;
    this.layoutPhone = layoutPhone;
    this.layoutUsername = layoutUsername;
    this.progressBar = progressBar;
    this.tabPassword = tabPassword;
    this.tabSms = tabSms;
    this.tvError = tvError;
    this.tvForgotPassword = tvForgotPassword;
  }

  /**
   * Returns the root as a ScrollView, so callers can use scrolling methods such as scrollTo
   * without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so layout_ attributes on the ScrollView root have no parent to resolve
    // against and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach. When attachToParent is true, parent must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Fourteen lookups run in this order. For example, with btnLogin, btnRegister and btnSendCode
    // present but etPassword missing, the fourth step breaks with id equal to R.id.etPassword. The
    // three views already found are dropped, and the exception names etPassword.
    missingId: {
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      TextView btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btnSendCode;
      TextView btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etUsername;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      TextInputLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layoutPhone;
      TextInputLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) {
        break missingId;
      }

      id = R.id.layoutUsername;
      TextInputLayout layoutUsername = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsername == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tabPassword;
      TextView tabPassword = ViewBindings.findChildViewById(rootView, id);
      if (tabPassword == null) {
        break missingId;
      }

      id = R.id.tabSms;
      TextView tabSms = ViewBindings.findChildViewById(rootView, id);
      if (tabSms == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups return non-null. The cast throws
      // ClassCastException if the root is not a ScrollView.
      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, btnRegister, btnSendCode, etPassword, etPhone, etUsername, layoutPassword, layoutPhone, layoutUsername, progressBar, tabPassword, tabSms, tvError, tvForgotPassword);
    }
    // Builds the message from the resource name of the last id assigned, which is the first view
    // that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
