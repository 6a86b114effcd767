/*
 * Inflates or wraps the item_divider layout. The layout root is the only view this binding holds.
 * No child views are looked up, so bind accepts any non-null view whatever its contents.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import it.b810group.safetyseat.R;

public final class ItemDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without layout parameters built from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent requires a non-null parent, because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.item_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static ItemDividerBinding bind(@NonNull View rootView) {
    // A null rootView throws NullPointerException with the message rootView, so getRoot never
    // returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemDividerBinding(rootView);
  }
}
