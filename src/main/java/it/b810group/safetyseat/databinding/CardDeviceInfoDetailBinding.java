/*
 * Wraps the card_device_info_detail layout, a ConstraintLayout holding thirteen required views:
 * labels, values, dividers, a device image with its container, a model container and a title.
 * Inflation goes through bind, which checks the children one by one in a fixed order. bind stops
 * at the first missing ID, or else passes all thirteen views to the private constructor. Callers
 * then read the views from the final fields; the root is reached only through getRoot.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class CardDeviceInfoDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so only the base View API is available here. The lookup accepts
   * whatever view carries this ID.
   */
  @NonNull
  public final View batteryDivider;

  @NonNull
  public final AppCompatTextView batteryLevel;

  @NonNull
  public final AppCompatTextView batteryLevelLabel;

  @NonNull
  public final AppCompatImageView deviceImage;

  @NonNull
  public final FrameLayout deviceImageContainer;

  @NonNull
  public final AppCompatTextView deviceModel;

  @NonNull
  public final View electronicDivider;

  @NonNull
  public final AppCompatTextView electronicLabel;

  @NonNull
  public final AppCompatTextView electronicValue;

  @NonNull
  public final LinearLayout modelContainer;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView typeLabel;

  @NonNull
  public final AppCompatTextView typeValue;

  /**
   * Arguments are matched by position. Ten of them are AppCompatTextView, so swapping two in the
   * bind call would still compile but would point fields at the wrong views.
   */
  private CardDeviceInfoDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull View batteryDivider, @NonNull AppCompatTextView batteryLevel,
      @NonNull AppCompatTextView batteryLevelLabel, @NonNull AppCompatImageView deviceImage,
      @NonNull FrameLayout deviceImageContainer, @NonNull AppCompatTextView deviceModel,
      @NonNull View electronicDivider, @NonNull AppCompatTextView electronicLabel,
      @NonNull AppCompatTextView electronicValue, @NonNull LinearLayout modelContainer,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView typeLabel,
      @NonNull AppCompatTextView typeValue) {
    this.rootView = rootView;
    this.batteryDivider = batteryDivider;
    this.batteryLevel = batteryLevel;
    this.batteryLevelLabel = batteryLevelLabel;
    this.deviceImage = deviceImage;
    this.deviceImageContainer = deviceImageContainer;
    this.deviceModel = deviceModel;
    this.electronicDivider = electronicDivider;
    this.electronicLabel = electronicLabel;
    this.electronicValue = electronicValue;
    this.modelContainer = modelContainer;
    this.title = title;
    this.typeLabel = typeLabel;
    this.typeValue = typeValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardDeviceInfoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardDeviceInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is this layout's root, not the parent. Passing
    // attachToParent as true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.card_device_info_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardDeviceInfoDetailBinding bind(@NonNull View rootView) {
    int id;
    // With thirteen lookups, the value in id at the break is what makes the error useful. If
    // electronicValue is missing, eight lookups succeed first and the message names
    // id/electronicValue, not a later view.
    missingId: {
      id = R.id.batteryDivider;
      // Returns the view typed as plain View, matching the field, so no narrower type is imposed
      // on the divider.
      View batteryDivider = ViewBindings.findChildViewById(rootView, id);
      if (batteryDivider == null) {
        break missingId;
      }

      id = R.id.batteryLevel;
      AppCompatTextView batteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevel == null) {
        break missingId;
      }

      id = R.id.batteryLevelLabel;
      AppCompatTextView batteryLevelLabel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelLabel == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.deviceImageContainer;
      FrameLayout deviceImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceImageContainer == null) {
        break missingId;
      }

      id = R.id.deviceModel;
      AppCompatTextView deviceModel = ViewBindings.findChildViewById(rootView, id);
      if (deviceModel == null) {
        break missingId;
      }

      id = R.id.electronicDivider;
      View electronicDivider = ViewBindings.findChildViewById(rootView, id);
      if (electronicDivider == null) {
        break missingId;
      }

      id = R.id.electronicLabel;
      AppCompatTextView electronicLabel = ViewBindings.findChildViewById(rootView, id);
      if (electronicLabel == null) {
        break missingId;
      }

      id = R.id.electronicValue;
      AppCompatTextView electronicValue = ViewBindings.findChildViewById(rootView, id);
      if (electronicValue == null) {
        break missingId;
      }

      id = R.id.modelContainer;
      LinearLayout modelContainer = ViewBindings.findChildViewById(rootView, id);
      if (modelContainer == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.typeLabel;
      AppCompatTextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.id.typeValue;
      AppCompatTextView typeValue = ViewBindings.findChildViewById(rootView, id);
      if (typeValue == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups returned non-null. The root must also be a
      // ConstraintLayout for the cast to succeed.
      return new CardDeviceInfoDetailBinding((ConstraintLayout) rootView, batteryDivider,
          batteryLevel, batteryLevelLabel, deviceImage, deviceImageContainer, deviceModel,
          electronicDivider, electronicLabel, electronicValue, modelContainer, title, typeLabel,
          typeValue);
    }
    // The resource name gives the message a readable package:id/name form instead of an integer
    // that changes between builds.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
