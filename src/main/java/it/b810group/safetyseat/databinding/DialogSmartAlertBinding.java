/*
 * Binds the smart-alert dialog layout, giving typed access to its action button, error icon, error
 * header view, text and title. The inflate overloads only produce the view tree; bind is the
 * single place that resolves children and builds the immutable holder. A missing child stops
 * binding with a NullPointerException that names its resource id.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class DialogSmartAlertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton action;

  @NonNull
  public final AppCompatImageView errorIcon;

  /**
   * Typed as plain View, so only base View methods are available without a cast; any view class
   * with this id satisfies the lookup.
   */
  @NonNull
  public final View errorTop;

  @NonNull
  public final AppCompatTextView text;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private, so every instance comes from bind with all five children present.
   */
  private DialogSmartAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton action, @NonNull AppCompatImageView errorIcon,
      @NonNull View errorTop, @NonNull AppCompatTextView text, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.action = action;
    this.errorIcon = errorIcon;
    this.errorTop = errorTop;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSmartAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: null parent and no attach, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSmartAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, the root is added below with
    // addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_smart_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSmartAlertBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each failed lookup into a jump to the error code below, with id set
    // to the view that failed; for example, a missing errorTop reports errorTop even if text and
    // title are missing too.
    missingId: {
      id = R.id.action;
      AppCompatButton action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.errorIcon;
      AppCompatImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.errorTop;
      View errorTop = ViewBindings.findChildViewById(rootView, id);
      if (errorTop == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException before the
      // holder is built.
      return new DialogSmartAlertBinding((ConstraintLayout) rootView, action, errorIcon, errorTop,
          text, title);
    }
    // Resolves the failing id to its package:id/name form so the exception says which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
