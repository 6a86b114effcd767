package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

/**
 * Binds activity_recover_password: the email field, the reset button and the loading overlay.
 */
public final class ActivityRecoverPasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final EditText fogotPasswordEmailEdit;

  @NonNull
  public final Button forgotPasswordButton;

  /**
   * Only bind calls this, after every view has been found, so no field is ever null.
   */
  private ActivityRecoverPasswordBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingBinding contentLoading, @NonNull EditText fogotPasswordEmailEdit,
      @NonNull Button forgotPasswordButton) {
    this.rootView = rootView;
    this.contentLoading = contentLoading;
    this.fogotPasswordEmailEdit = fogotPasswordEmailEdit;
    this.forgotPasswordButton = forgotPasswordButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecoverPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecoverPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; parent only supplies layout
    // params, and attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_recover_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching comes before bind, so a failed lookup leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRecoverPasswordBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found breaks out of the block and is reported by its id.
    missingId: {
      // Lookups run in the order listed; with fogotPasswordEmailEdit and forgotPasswordButton both
      // absent, the message names fogotPasswordEmailEdit.
      id = R.id.content_loading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      // An include is found by the id on its include tag; the nested bind then checks the
      // included layout's own views.
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      id = R.id.fogotPasswordEmailEdit;
      EditText fogotPasswordEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (fogotPasswordEmailEdit == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      // Any Button subclass under this id also passes; a plain TextView or other type throws
      // ClassCastException on assignment.
      Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another root type throws ClassCastException after all
      // lookups succeed.
      return new ActivityRecoverPasswordBinding((FrameLayout) rootView, binding_contentLoading,
          fogotPasswordEmailEdit, forgotPasswordButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
