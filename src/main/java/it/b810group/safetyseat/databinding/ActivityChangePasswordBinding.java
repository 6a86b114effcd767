/*
 * Holds typed references to the change-password screen's views so callers need no id lookups. Both
 * inflate overloads end in bind, which searches the inflated tree for each required id in a fixed
 * order. It either builds a binding whose fields are all set, or throws with the name of the first
 * id it could not find. The loading overlay and toolbar bindings are built during the same pass,
 * so a fault inside either include comes from that nested bind before any later id is checked.
 */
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
 * Binds activity_change_password: the three password fields and the save button, with the toolbar
 * and the loading overlay as nested bindings.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The overlay's own views are reached through this nested binding, not through fields on this
   * class.
   */
  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  @NonNull
  public final EditText newPasswordEdit;

  @NonNull
  public final EditText oldPasswordEdit;

  @NonNull
  public final EditText repeatPasswordEdit;

  @NonNull
  public final Button saveButton;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
   */
  private ActivityChangePasswordBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingBinding contentLoading, @NonNull IncludeToolbarBinding includeToolbar,
      @NonNull EditText newPasswordEdit, @NonNull EditText oldPasswordEdit,
      @NonNull EditText repeatPasswordEdit, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.contentLoading = contentLoading;
    this.includeToolbar = includeToolbar;
    this.newPasswordEdit = newPasswordEdit;
    this.oldPasswordEdit = oldPasswordEdit;
    this.repeatPasswordEdit = repeatPasswordEdit;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container, and
    // attachToParent must stay false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; parent only supplies layout
    // params, and attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    // If attachToParent is true and parent is null, the addView call throws after inflation has
    // already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that the code after the block knows which id failed.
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

      id = R.id.include_toolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // The toolbar's own views are checked here, before newPasswordEdit is looked up.
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

      // Lookups run in the order written, so if both newPasswordEdit and saveButton are absent,
      // only newPasswordEdit is reported.
      id = R.id.newPasswordEdit;
      EditText newPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEdit == null) {
        break missingId;
      }

      id = R.id.oldPasswordEdit;
      EditText oldPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordEdit == null) {
        break missingId;
      }

      id = R.id.repeatPasswordEdit;
      EditText repeatPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordEdit == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The cast comes only after all lookups, so a root that is not a FrameLayout throws
      // ClassCastException even when every child is present.
      return new ActivityChangePasswordBinding((FrameLayout) rootView, binding_contentLoading,
          binding_includeToolbar, newPasswordEdit, oldPasswordEdit, repeatPasswordEdit, saveButton);
    }
    // Turns the numeric id into its full resource name, so the message names the view instead of a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so callers are not forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
