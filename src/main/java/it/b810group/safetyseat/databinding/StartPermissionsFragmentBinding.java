/*
 * Exposes the start permissions layout, rooted in a ConstraintLayout, as typed references to a
 * title, a description, a logo and a button. inflate builds the tree from
 * R.layout.start_permissions_fragment, optionally attaches it to a parent, and hands the root to
 * bind. bind finds the four children by id and returns the binding, or throws naming the first
 * missing id.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class StartPermissionsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatImageView logo;

  /**
   * Found by R.id.startPermissionsRequests. This class only exposes the button and sets no click
   * handling, so that is up to whoever holds the binding.
   */
  @NonNull
  public final Button startPermissionsRequests;

  @NonNull
  public final AppCompatTextView title;

  private StartPermissionsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView description, @NonNull AppCompatImageView logo,
      @NonNull Button startPermissionsRequests, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.logo = logo;
    this.startPermissionsRequests = startPermissionsRequests;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StartPermissionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StartPermissionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root and uses parent only for layout
    // params. addView attaches the root afterwards, so a null parent with attachToParent true
    // throws there.
    View root = inflater.inflate(R.layout.start_permissions_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartPermissionsFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // Lookups run in the order description, logo, startPermissionsRequests, title; if both logo
    // and title are missing, logo is the one reported.
    missingId: {
      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.startPermissionsRequests;
      Button startPermissionsRequests = ViewBindings.findChildViewById(rootView, id);
      if (startPermissionsRequests == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new StartPermissionsFragmentBinding((ConstraintLayout) rootView, description, logo,
          startPermissionsRequests, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
