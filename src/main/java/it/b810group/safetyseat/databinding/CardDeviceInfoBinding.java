/*
 * Wraps the card_device_info layout, whose root is a LinearLayout with five required children:
 * device image, model text, model label, serial text and productLayout. The inflate overloads
 * create the tree and call bind. bind finds each child by ID, stops at the first one that is
 * absent, and throws with that ID's resource name. Otherwise it builds a holder whose final fields
 * keep those view references for as long as the binding is used.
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

public final class CardDeviceInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView deviceImage;

  @NonNull
  public final AppCompatTextView deviceModel;

  @NonNull
  public final AppCompatTextView deviceModelLable;

  @NonNull
  public final AppCompatTextView deviceSerial;

  @NonNull
  public final LinearLayout productLayout;

  private CardDeviceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView deviceImage, @NonNull AppCompatTextView deviceModel,
      @NonNull AppCompatTextView deviceModelLable, @NonNull AppCompatTextView deviceSerial,
      @NonNull LinearLayout productLayout) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.deviceModel = deviceModel;
    this.deviceModelLable = deviceModelLable;
    this.deviceSerial = deviceSerial;
    this.productLayout = productLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false so LayoutInflater returns the inflated root instead of the parent.
    // When attachToParent is true, parent must be non-null because addView is invoked on it.
    View root = inflater.inflate(R.layout.card_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardDeviceInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order, and each assigns id first. For example, if deviceSerial is
    // absent, the earlier three views resolve and the thrown message names id/deviceSerial.
    missingId: {
      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceModel;
      AppCompatTextView deviceModel = ViewBindings.findChildViewById(rootView, id);
      if (deviceModel == null) {
        break missingId;
      }

      id = R.id.deviceModelLable;
      AppCompatTextView deviceModelLable = ViewBindings.findChildViewById(rootView, id);
      if (deviceModelLable == null) {
        break missingId;
      }

      id = R.id.deviceSerial;
      AppCompatTextView deviceSerial = ViewBindings.findChildViewById(rootView, id);
      if (deviceSerial == null) {
        break missingId;
      }

      id = R.id.productLayout;
      LinearLayout productLayout = ViewBindings.findChildViewById(rootView, id);
      if (productLayout == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; otherwise a ClassCastException
      // is thrown even though all children were found.
      return new CardDeviceInfoBinding((LinearLayout) rootView, deviceImage, deviceModel,
          deviceModelLable, deviceSerial, productLayout);
    }
    // Only reachable by breaking out of the block, so id names the view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
