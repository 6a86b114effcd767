/*
 * Wraps one inflated item_simple_device_type view tree and holds typed references to its
 * LinearLayout root and to three children: arrowNext, deviceIcon and deviceName. Both inflate
 * overloads pass the new tree to bind. bind looks up each child by ID and builds the instance only
 * after all three are found, so a binding never holds a null field. Callers either inflate a fresh
 * tree or call bind on a tree they already have.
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

public final class ItemSimpleDeviceTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView arrowNext;

  @NonNull
  public final AppCompatImageView deviceIcon;

  @NonNull
  public final AppCompatTextView deviceName;

  /**
   * Private, so instances come only from bind, which has already checked every argument before
   * calling this.
   */
  private ItemSimpleDeviceTypeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView arrowNext, @NonNull AppCompatImageView deviceIcon,
      @NonNull AppCompatTextView deviceName) {
    this.rootView = rootView;
    this.arrowNext = arrowNext;
    this.deviceIcon = deviceIcon;
    this.deviceName = deviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for parent
    // without adding the view. The view is added by hand below only when requested, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_simple_device_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleDeviceTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so on any break id still names the view that was not
    // found. For example, if deviceIcon is absent the block exits with id equal to
    // R.id.deviceIcon, and the arrowNext already found is discarded.
    missingId: {
      id = R.id.arrowNext;
      AppCompatImageView arrowNext = ViewBindings.findChildViewById(rootView, id);
      if (arrowNext == null) {
        break missingId;
      }

      id = R.id.deviceIcon;
      AppCompatImageView deviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceIcon == null) {
        break missingId;
      }

      id = R.id.deviceName;
      AppCompatTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree passed in does not have a LinearLayout at
      // its root.
      return new ItemSimpleDeviceTypeBinding((LinearLayout) rootView, arrowNext, deviceIcon,
          deviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
