/*
 * Inflates or wraps the item_help layout and keeps references to its divider, icon, title and
 * arrow. Both inflate overloads end in bind. bind finds each of the four views in turn and builds
 * the binding, or throws a NullPointerException that names the first view not found. Callers then
 * read the public fields or getRoot.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class ItemHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView helpIcon;

  @NonNull
  public final AppCompatTextView helpTitle;

  @NonNull
  public final AppCompatImageView nextArrow;

  private ItemHelpBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull AppCompatImageView helpIcon, @NonNull AppCompatTextView helpTitle,
      @NonNull AppCompatImageView nextArrow) {
    this.rootView = rootView;
    this.divider = divider;
    this.helpIcon = helpIcon;
    this.helpTitle = helpTitle;
    this.nextArrow = nextArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout parameters are generated for the root from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false the inflater returns the item root, which bind needs. A true
    // attachToParent requires a non-null parent, since addView is invoked on it.
    View root = inflater.inflate(R.layout.item_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemHelpBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to that view's id. For example, if divider and helpIcon are found but helpTitle is not,
    // nextArrow is never searched and the message names helpTitle.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.helpIcon;
      // The typed assignment throws ClassCastException if a view with this id exists but is not an
      // AppCompatImageView.
      AppCompatImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
      if (helpIcon == null) {
        break missingId;
      }

      id = R.id.helpTitle;
      AppCompatTextView helpTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpTitle == null) {
        break missingId;
      }

      id = R.id.nextArrow;
      AppCompatImageView nextArrow = ViewBindings.findChildViewById(rootView, id);
      if (nextArrow == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ItemHelpBinding((ConstraintLayout) rootView, divider, helpIcon, helpTitle,
          nextArrow);
    }
    // The numeric id is turned into its resource name so the exception identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
