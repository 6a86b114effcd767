/*
 * Binds the device information step layout to typed view references. inflate builds the tree from
 * R.layout.seat_connection_step_device_information, optionally adds it to a parent, and passes the
 * root to bind. bind finds eight required children by id and hands them, with the root, to the
 * private constructor, or throws naming the first one it cannot find. The resulting object only
 * holds references, which callers read through its public final fields and getRoot.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

/**
 * The constructor is private, so instances come only from bind, and every field is non-null once
 * an object is returned.
 */
public final class SeatConnectionStepDeviceInformationBinding implements ViewBinding {
  /**
   * The layout's root, exposed through getRoot; bind casts the given view to LinearLayout, so a
   * root of any other type throws ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button connectButton;

  @NonNull
  public final AppCompatTextView deviceInfoModel;

  @NonNull
  public final AppCompatTextView deviceInfoSerial;

  @NonNull
  public final AppCompatTextView deviceInfoTitle;

  @NonNull
  public final AppCompatTextView deviceModelLable;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final AppCompatImageView productImage;

  @NonNull
  public final LinearLayout productLayout;

  private SeatConnectionStepDeviceInformationBinding(@NonNull LinearLayout rootView,
      @NonNull Button connectButton, @NonNull AppCompatTextView deviceInfoModel,
      @NonNull AppCompatTextView deviceInfoSerial, @NonNull AppCompatTextView deviceInfoTitle,
      @NonNull AppCompatTextView deviceModelLable, @NonNull FrameLayout loadingLayout,
      @NonNull AppCompatImageView productImage, @NonNull LinearLayout productLayout) {
    this.rootView = rootView;
    this.connectButton = connectButton;
    this.deviceInfoModel = deviceInfoModel;
    this.deviceInfoSerial = deviceInfoSerial;
    this.deviceInfoTitle = deviceInfoTitle;
    this.deviceModelLable = deviceModelLable;
    this.loadingLayout = loadingLayout;
    this.productImage = productImage;
    this.productLayout = productLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeatConnectionStepDeviceInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the inflater has no parent from which to
    // generate layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeatConnectionStepDeviceInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the new root rather than the parent
    // and uses parent only to build layout params; the explicit addView below does the attaching.
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.seat_connection_step_device_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static SeatConnectionStepDeviceInformationBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // Each id is assigned before its lookup, so when a lookup returns null, id still holds the one
    // that failed. Example: if deviceInfoSerial and productImage are both absent, the break
    // happens at deviceInfoSerial, and only that name is reported.
    missingId: {
      id = R.id.connectButton;
      Button connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.deviceInfoModel;
      AppCompatTextView deviceInfoModel = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoModel == null) {
        break missingId;
      }

      id = R.id.deviceInfoSerial;
      AppCompatTextView deviceInfoSerial = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoSerial == null) {
        break missingId;
      }

      id = R.id.deviceInfoTitle;
      AppCompatTextView deviceInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoTitle == null) {
        break missingId;
      }

      id = R.id.deviceModelLable;
      AppCompatTextView deviceModelLable = ViewBindings.findChildViewById(rootView, id);
      if (deviceModelLable == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.productImage;
      AppCompatImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productLayout;
      LinearLayout productLayout = ViewBindings.findChildViewById(rootView, id);
      if (productLayout == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded.
      return new SeatConnectionStepDeviceInformationBinding((LinearLayout) rootView, connectButton,
          deviceInfoModel, deviceInfoSerial, deviceInfoTitle, deviceModelLable, loadingLayout,
          productImage, productLayout);
    }
    // getResourceName turns the int id into its full name in package:type/entry form, for example
    // one ending in id/connectButton, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
