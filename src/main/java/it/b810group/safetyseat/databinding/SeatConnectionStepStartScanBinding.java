/*
 * Gives typed access to the start-scan step layout: an image, two text views and a scan button.
 * inflate builds the tree from R.layout.seat_connection_step_start_scan, optionally adds it to a
 * parent, and hands the root to bind. bind finds the four children by id in a fixed order and
 * passes them to the private constructor, or throws naming the first missing one.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

/**
 * The constructor is private, so instances come only from bind and always have every field filled.
 */
public final class SeatConnectionStepStartScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView deviceImage;

  @NonNull
  public final AppCompatTextView scanAlert;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final AppCompatTextView scanInstructions;

  private SeatConnectionStepStartScanBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView deviceImage, @NonNull AppCompatTextView scanAlert,
      @NonNull Button scanButton, @NonNull AppCompatTextView scanInstructions) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.scanAlert = scanAlert;
    this.scanButton = scanButton;
    this.scanInstructions = scanInstructions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeatConnectionStepStartScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeatConnectionStepStartScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. With attachToRoot false the inflater returns the
    // new root, which addView then attaches when attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.seat_connection_step_start_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeatConnectionStepStartScanBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // Lookup order decides which id is reported: if scanAlert and scanInstructions are both
    // absent, the message names scanAlert because it is checked first.
    missingId: {
      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.scanAlert;
      AppCompatTextView scanAlert = ViewBindings.findChildViewById(rootView, id);
      if (scanAlert == null) {
        break missingId;
      }

      id = R.id.scanButton;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.scanInstructions;
      AppCompatTextView scanInstructions = ViewBindings.findChildViewById(rootView, id);
      if (scanInstructions == null) {
        break missingId;
      }

      return new SeatConnectionStepStartScanBinding((LinearLayout) rootView, deviceImage, scanAlert,
          scanButton, scanInstructions);
    }
    // getResourceName gives the full resource name, so a missing scanButton is reported with a
    // name ending in id/scanButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
