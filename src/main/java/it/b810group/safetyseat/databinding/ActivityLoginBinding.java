/*
 * Holds typed references to the login screen's views: the loading overlay include, two buttons,
 * two text fields and a text view. There is no toolbar include here. Both inflate overloads end in
 * bind, which looks up each id in a fixed order. It either returns a binding with every field set,
 * or throws with the resource name of the first absent id.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

/**
 * Binds activity_login: the email and password fields, the three actions and the loading overlay.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Reached only through getRoot, typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The overlay's inner views come through this nested binding.
   */
  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final Button forgotPasswordButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText loginEmailEdit;

  @NonNull
  public final EditText loginPasswordEdit;

  /**
   * Typed as a TextView, not a Button, so the layout may use any TextView subclass for it.
   */
  @NonNull
  public final TextView loginSigninCTA;

  /**
   * Called only from bind once every view has been found, so all fields are non-null.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingBinding contentLoading, @NonNull Button forgotPasswordButton,
      @NonNull Button loginButton, @NonNull EditText loginEmailEdit,
      @NonNull EditText loginPasswordEdit, @NonNull TextView loginSigninCTA) {
    this.rootView = rootView;
    this.contentLoading = contentLoading;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loginButton = loginButton;
    this.loginEmailEdit = loginEmailEdit;
    this.loginPasswordEdit = loginPasswordEdit;
    this.loginSigninCTA = loginSigninCTA;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; parent only supplies layout
    // params, and attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Passing true with a null parent throws here after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error path can name it.
    int id;
    // The first view not found breaks out of the block and is reported by its id.
    missingId: {
      id = R.id.content_loading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      // An include is found by the id on its include tag; the nested bind then checks the
      // included layout's own views.
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      // Checks run in the order written; for example, if both loginButton and loginSigninCTA are
      // absent, only loginButton is reported.
      id = R.id.forgotPasswordButton;
      Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginEmailEdit;
      EditText loginEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailEdit == null) {
        break missingId;
      }

      id = R.id.loginPasswordEdit;
      EditText loginPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordEdit == null) {
        break missingId;
      }

      id = R.id.loginSigninCTA;
      TextView loginSigninCTA = ViewBindings.findChildViewById(rootView, id);
      if (loginSigninCTA == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every lookup succeeds, so a root of another
      // type fails here with ClassCastException.
      return new ActivityLoginBinding((FrameLayout) rootView, binding_contentLoading,
          forgotPasswordButton, loginButton, loginEmailEdit, loginPasswordEdit, loginSigninCTA);
    }
    // Converts the failing id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
