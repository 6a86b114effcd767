/*
 * Holds the scan-device dialog's continue button, device image and text view, resolved once from
 * the inflated ConstraintLayout. Both inflate overloads build the tree and call bind. bind checks
 * the three children in order and throws NullPointerException with the resource name of the first
 * one absent.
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

public final class DialogScanDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final AppCompatImageView deviceImage;

  @NonNull
  public final AppCompatTextView text;

  /**
   * Private; reached only through bind once all three views are found.
   */
  private DialogScanDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button continueButton, @NonNull AppCompatImageView deviceImage,
      @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.deviceImage = deviceImage;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent layout params are applied and the caller must attach
    // getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false, then done manually with addView when requested; parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_scan_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order continueButton, deviceImage, text; when several are missing, only
    // the first in that order is reported.
    missingId: {
      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout fails with ClassCastException if the layout's top
      // element has another type.
      return new DialogScanDeviceBinding((ConstraintLayout) rootView, continueButton, deviceImage,
          text);
    }
    // id still holds the failed lookup's value here, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
