/*
 * Binds the item_sms_pack layout, whose LinearLayout root holds a cta Button and two text views,
 * packCost and packName. inflate builds the view tree and hands it to bind. bind resolves the
 * three children in order and returns a binding only when every one exists; otherwise it throws
 * with the resource name of the first one missing.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class ItemSmsPackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cta;

  @NonNull
  public final AppCompatTextView packCost;

  @NonNull
  public final AppCompatTextView packName;

  /**
   * Private, so construction always goes through bind's lookups.
   */
  private ItemSmsPackBinding(@NonNull LinearLayout rootView, @NonNull Button cta,
      @NonNull AppCompatTextView packCost, @NonNull AppCompatTextView packName) {
    this.rootView = rootView;
    this.cta = cta;
    this.packCost = packCost;
    this.packName = packName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmsPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmsPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The view is added to parent on the next step when
    // attachToParent is set, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.item_sms_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmsPackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order cta, packCost, packName. The first null breaks out with id still
    // set to that view's ID and skips the constructor call.
    missingId: {
      id = R.id.cta;
      Button cta = ViewBindings.findChildViewById(rootView, id);
      if (cta == null) {
        break missingId;
      }

      id = R.id.packCost;
      AppCompatTextView packCost = ViewBindings.findChildViewById(rootView, id);
      if (packCost == null) {
        break missingId;
      }

      id = R.id.packName;
      AppCompatTextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      return new ItemSmsPackBinding((LinearLayout) rootView, cta, packCost, packName);
    }
    // getResourceName turns the numeric ID into a name of the form package:id/packCost, so the
    // exception message says which view is missing rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
