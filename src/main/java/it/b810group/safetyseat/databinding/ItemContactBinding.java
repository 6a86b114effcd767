/*
 * Inflates or wraps the item_contact layout and keeps typed references to its seven views: a
 * validation icon, a country code picker, two action texts, a guideline and two edit fields. Both
 * inflate overloads end in bind. bind looks up every view in a fixed order and either builds the
 * binding or throws an error naming the first view it could not find. The fields are final, so one
 * binding stays tied to one inflated view tree.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hbb20.CountryCodePicker;

import it.b810group.safetyseat.R;

public final class ItemContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView contactValidationCheck;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final AppCompatTextView deleteAction;

  @NonNull
  public final AppCompatTextView editAction;

  @NonNull
  public final Guideline middle;

  @NonNull
  public final AppCompatEditText nameEdit;

  @NonNull
  public final AppCompatEditText phoneEdit;

  private ItemContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView contactValidationCheck,
      @NonNull CountryCodePicker countryCodePicker, @NonNull AppCompatTextView deleteAction,
      @NonNull AppCompatTextView editAction, @NonNull Guideline middle,
      @NonNull AppCompatEditText nameEdit, @NonNull AppCompatEditText phoneEdit) {
    this.rootView = rootView;
    this.contactValidationCheck = contactValidationCheck;
    this.countryCodePicker = countryCodePicker;
    this.deleteAction = deleteAction;
    this.editAction = editAction;
    this.middle = middle;
    this.nameEdit = nameEdit;
    this.phoneEdit = phoneEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes from the XML are not turned into layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item's own root rather than parent, which is
    // the view bind expects. A true attachToParent requires a non-null parent, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemContactBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so after a break the variable holds the id of the
    // first missing view. For example, if contactValidationCheck is found but countryCodePicker is
    // not, id equals R.id.countryCodePicker and the five later lookups are skipped. A view that
    // exists but has the wrong class fails the typed assignment with ClassCastException instead.
    missingId: {
      id = R.id.contactValidationCheck;
      AppCompatImageView contactValidationCheck = ViewBindings.findChildViewById(rootView, id);
      if (contactValidationCheck == null) {
        break missingId;
      }

      id = R.id.countryCodePicker;
      CountryCodePicker countryCodePicker = ViewBindings.findChildViewById(rootView, id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.deleteAction;
      AppCompatTextView deleteAction = ViewBindings.findChildViewById(rootView, id);
      if (deleteAction == null) {
        break missingId;
      }

      id = R.id.editAction;
      AppCompatTextView editAction = ViewBindings.findChildViewById(rootView, id);
      if (editAction == null) {
        break missingId;
      }

      id = R.id.middle;
      Guideline middle = ViewBindings.findChildViewById(rootView, id);
      if (middle == null) {
        break missingId;
      }

      id = R.id.nameEdit;
      AppCompatEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.phoneEdit;
      AppCompatEditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view. The cast requires the layout root to
      // be a ConstraintLayout.
      return new ItemContactBinding((ConstraintLayout) rootView, contactValidationCheck,
          countryCodePicker, deleteAction, editAction, middle, nameEdit, phoneEdit);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message says
    // which view is absent rather than printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
