/*
 * Inflates or wraps the item_event layout and keeps typed references to seven views. These are
 * four text views (child name, date, event name, time), two plain views (divider and pin) and a
 * guideline. Both inflate overloads end in bind. bind searches for every view in declaration order
 * and either returns a complete binding or throws a NullPointerException naming the first missing
 * id. The fields are final and are only assigned non-null views.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class ItemEventBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView childName;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView eventDate;

  @NonNull
  public final AppCompatTextView eventName;

  @NonNull
  public final View eventPin;

  @NonNull
  public final AppCompatTextView eventTime;

  @NonNull
  public final Guideline horizontalGuideline;

  private ItemEventBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView childName,
      @NonNull View divider, @NonNull AppCompatTextView eventDate,
      @NonNull AppCompatTextView eventName, @NonNull View eventPin,
      @NonNull AppCompatTextView eventTime, @NonNull Guideline horizontalGuideline) {
    this.rootView = rootView;
    this.childName = childName;
    this.divider = divider;
    this.eventDate = eventDate;
    this.eventName = eventName;
    this.eventPin = eventPin;
    this.eventTime = eventTime;
    this.horizontalGuideline = horizontalGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater cannot build layout parameters for the root, so its layout_
    // attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the item root, not parent. A true
    // attachToParent requires parent to be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemEventBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so it always holds the id currently being searched. If
    // childName, divider and eventDate are found but eventName is missing, the break leaves id at
    // R.id.eventName and that name appears in the message. A view of an unexpected class fails at
    // the typed assignment with ClassCastException.
    missingId: {
      id = R.id.childName;
      AppCompatTextView childName = ViewBindings.findChildViewById(rootView, id);
      if (childName == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.eventDate;
      AppCompatTextView eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.eventName;
      AppCompatTextView eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.eventPin;
      // eventPin, like divider, is declared as plain View, so its check only requires that a view
      // with this id exists.
      View eventPin = ViewBindings.findChildViewById(rootView, id);
      if (eventPin == null) {
        break missingId;
      }

      id = R.id.eventTime;
      AppCompatTextView eventTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      id = R.id.horizontalGuideline;
      // The guideline is looked up last, so it is reported only when every earlier view is
      // present.
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new ItemEventBinding((ConstraintLayout) rootView, childName, divider, eventDate,
          eventName, eventPin, eventTime, horizontalGuideline);
    }
    // getResourceName converts the stored id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
