/*
 * Inflates or wraps the item_contact_empty layout and keeps references to its add icon, label and
 * divider. Either inflate overload ends in bind, which requires all three views. If one is absent,
 * bind throws a NullPointerException naming the first absent view. Otherwise the binding exposes
 * the three views together with the root returned by getRoot.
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

public final class ItemContactEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView addIcon;

  @NonNull
  public final AppCompatTextView contactLabel;

  @NonNull
  public final View divider;

  private ItemContactEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView addIcon, @NonNull AppCompatTextView contactLabel,
      @NonNull View divider) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.contactLabel = contactLabel;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemContactEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not converted into layout
    // parameters and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemContactEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The call returns the layout root because attachToRoot is false. A true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_contact_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemContactEmptyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order addIcon, contactLabel, divider, and id is updated before each one.
    // If only contactLabel is missing, the error names contactLabel and divider is never searched.
    missingId: {
      id = R.id.addIcon;
      AppCompatImageView addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.contactLabel;
      AppCompatTextView contactLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactLabel == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is typed as plain View, so any view with this id is accepted without a narrower
      // class check.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemContactEmptyBinding((ConstraintLayout) rootView, addIcon, contactLabel,
          divider);
    }
    // The numeric id is resolved to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
