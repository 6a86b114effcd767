/*
 * Ties the sign-in form layout to typed fields: seven EditText inputs, the action button, the
 * login link text and the loading include wrapped in a ContentLoadingBinding. inflate builds the
 * tree and passes its root to bind, which finds each view by id, fails on the first absent one,
 * and builds the instance through the private constructor. getRoot returns the FrameLayout to use
 * as the content view.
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
 * Binds activity_signin: the registration form fields, its two actions and the loading overlay.
 */
public final class ActivitySigninBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's root type must stay FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding, not a view; the loading layout's children are reached through it.
   */
  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final Button signinButton;

  @NonNull
  public final EditText signinCountryEdit;

  @NonNull
  public final EditText signinEmailEdit;

  /**
   * Typed as TextView rather than Button, so only TextView members are available on it.
   */
  @NonNull
  public final TextView signinLoginCTA;

  @NonNull
  public final EditText signinNameEdit;

  @NonNull
  public final EditText signinPasswordEdit;

  @NonNull
  public final EditText signinPhoneEdit;

  @NonNull
  public final EditText signinRepeatPasswordEdit;

  @NonNull
  public final EditText signinSurnameEdit;

  /**
   * Private; only bind calls it, after all ten lookups have succeeded.
   */
  private ActivitySigninBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingBinding contentLoading, @NonNull Button signinButton,
      @NonNull EditText signinCountryEdit, @NonNull EditText signinEmailEdit,
      @NonNull TextView signinLoginCTA, @NonNull EditText signinNameEdit,
      @NonNull EditText signinPasswordEdit, @NonNull EditText signinPhoneEdit,
      @NonNull EditText signinRepeatPasswordEdit, @NonNull EditText signinSurnameEdit) {
    this.rootView = rootView;
    this.contentLoading = contentLoading;
    this.signinButton = signinButton;
    this.signinCountryEdit = signinCountryEdit;
    this.signinEmailEdit = signinEmailEdit;
    this.signinLoginCTA = signinLoginCTA;
    this.signinNameEdit = signinNameEdit;
    this.signinPasswordEdit = signinPasswordEdit;
    this.signinPhoneEdit = signinPhoneEdit;
    this.signinRepeatPasswordEdit = signinRepeatPasswordEdit;
    this.signinSurnameEdit = signinSurnameEdit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root unattached.
   */
  @NonNull
  public static ActivitySigninBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; parent only supplies layout
    // params, and attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_signin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, starting with the include. A tree lacking both signinPhoneEdit
   * and signinSurnameEdit is reported as missing signinPhoneEdit, the earlier one.
   */
  @NonNull
  public static ActivitySigninBinding bind(@NonNull View rootView) {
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

      // The result is cast to Button on assignment, so a view of another type under this id throws
      // ClassCastException.
      id = R.id.signinButton;
      Button signinButton = ViewBindings.findChildViewById(rootView, id);
      if (signinButton == null) {
        break missingId;
      }

      id = R.id.signinCountryEdit;
      EditText signinCountryEdit = ViewBindings.findChildViewById(rootView, id);
      if (signinCountryEdit == null) {
        break missingId;
      }

      id = R.id.signinEmailEdit;
      EditText signinEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (signinEmailEdit == null) {
        break missingId;
      }

      id = R.id.signinLoginCTA;
      TextView signinLoginCTA = ViewBindings.findChildViewById(rootView, id);
      if (signinLoginCTA == null) {
        break missingId;
      }

      id = R.id.signinNameEdit;
      EditText signinNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (signinNameEdit == null) {
        break missingId;
      }

      id = R.id.signinPasswordEdit;
      EditText signinPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (signinPasswordEdit == null) {
        break missingId;
      }

      id = R.id.signinPhoneEdit;
      EditText signinPhoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (signinPhoneEdit == null) {
        break missingId;
      }

      id = R.id.signinRepeatPasswordEdit;
      EditText signinRepeatPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (signinRepeatPasswordEdit == null) {
        break missingId;
      }

      id = R.id.signinSurnameEdit;
      EditText signinSurnameEdit = ViewBindings.findChildViewById(rootView, id);
      if (signinSurnameEdit == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. Two EditTexts swapped here would bind to the
      // wrong fields without any error, since they share a type.
      return new ActivitySigninBinding((FrameLayout) rootView, binding_contentLoading, signinButton,
          signinCountryEdit, signinEmailEdit, signinLoginCTA, signinNameEdit, signinPasswordEdit,
          signinPhoneEdit, signinRepeatPasswordEdit, signinSurnameEdit);
    }
    // id holds the one lookup that failed; the message carries its resource name rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
