/*
 * Inflates or wraps the item_seat_main layout, whose root is a LinearLayout. The binding keeps
 * typed references to seven views: three images (battery level, child image, status icon), three
 * text views (child name, status message, status title) and a nested LinearLayout. Both inflate
 * overloads end in bind. bind requires every one of these views, looked up in declaration order,
 * and throws a NullPointerException naming the first one it cannot find.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class ItemSeatMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView batteryLevel;

  @NonNull
  public final AppCompatImageView childImage;

  @NonNull
  public final AppCompatTextView childName;

  @NonNull
  public final LinearLayout seatTop;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final AppCompatTextView statusMessage;

  @NonNull
  public final AppCompatTextView statusTitle;

  private ItemSeatMainBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView batteryLevel, @NonNull AppCompatImageView childImage,
      @NonNull AppCompatTextView childName, @NonNull LinearLayout seatTop,
      @NonNull AppCompatImageView statusIcon, @NonNull AppCompatTextView statusMessage,
      @NonNull AppCompatTextView statusTitle) {
    this.rootView = rootView;
    this.batteryLevel = batteryLevel;
    this.childImage = childImage;
    this.childName = childName;
    this.seatTop = seatTop;
    this.statusIcon = statusIcon;
    this.statusMessage = statusMessage;
    this.statusTitle = statusTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemSeatMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater builds no layout parameters for the root, so its layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemSeatMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the item's LinearLayout root, not parent. A
    // true attachToParent requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.item_seat_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemSeatMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its id, so a break leaves id at the first view that was not found.
    // For example, if batteryLevel, childImage and childName exist but seatTop does not, id equals
    // R.id.seatTop and the three status lookups never run. A found view of the wrong class throws
    // ClassCastException at the typed assignment.
    missingId: {
      id = R.id.batteryLevel;
      AppCompatImageView batteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevel == null) {
        break missingId;
      }

      id = R.id.childImage;
      AppCompatImageView childImage = ViewBindings.findChildViewById(rootView, id);
      if (childImage == null) {
        break missingId;
      }

      id = R.id.childName;
      AppCompatTextView childName = ViewBindings.findChildViewById(rootView, id);
      if (childName == null) {
        break missingId;
      }

      id = R.id.seatTop;
      // seatTop must itself be a LinearLayout nested below the root, not just any view with this
      // id.
      LinearLayout seatTop = ViewBindings.findChildViewById(rootView, id);
      if (seatTop == null) {
        break missingId;
      }

      id = R.id.statusIcon;
      AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.statusMessage;
      AppCompatTextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.statusTitle;
      AppCompatTextView statusTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      // Unlike the ConstraintLayout-rooted item bindings, this cast requires the layout root to be
      // a LinearLayout, matching the getRoot return type.
      return new ItemSeatMainBinding((LinearLayout) rootView, batteryLevel, childImage, childName,
          seatTop, statusIcon, statusMessage, statusTitle);
    }
    // The numeric id is resolved to its package:type/entry resource name so the message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
