/*
 * Binds the update-needed dialog layout, exposing its action button, error header view and three
 * text views as final fields. The inflate overloads create the tree, optionally attach it, and
 * delegate to bind. bind looks each child up once in a fixed order and returns the holder, or
 * throws NullPointerException naming the first id it could not find.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class DialogUpdateNeededBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton action;

  /**
   * Declared as plain View, so callers get only View methods unless they cast; the lookup accepts
   * any view type with this id.
   */
  @NonNull
  public final View errorTop;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView text;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private, reached only from bind after all five lookups succeed.
   */
  private DialogUpdateNeededBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton action, @NonNull View errorTop, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView text, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.action = action;
    this.errorTop = errorTop;
    this.subtitle = subtitle;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateNeededBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: null parent and attach off, so the result is a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateNeededBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even when attaching, the inflater call passes false, so the parent only provides layout
    // params; the explicit addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_update_needed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateNeededBinding bind(@NonNull View rootView) {
    int id;
    // The order is action, errorTop, subtitle, text, title; on failure the labeled break leaves id
    // equal to the first absent one in that order.
    missingId: {
      id = R.id.action;
      AppCompatButton action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.errorTop;
      View errorTop = ViewBindings.findChildViewById(rootView, id);
      if (errorTop == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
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

      // ClassCastException is thrown here if the root is not a ConstraintLayout, before the holder
      // exists.
      return new DialogUpdateNeededBinding((ConstraintLayout) rootView, action, errorTop, subtitle,
          text, title);
    }
    // Converts the failing id into its resource name, such as package:id/subtitle, for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
