/*
 * Wraps the scan step layout, a LinearLayout root containing a ZXingScannerView. inflate builds
 * the tree from R.layout.seat_connection_step_scan and passes its root to bind. bind looks up the
 * scanner view by id and returns a binding, or throws naming that id.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class SeatConnectionStepScanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The scanner widget from the me.dm7 barcodescanner library, found by R.id.scannerView; this
   * class only holds the reference.
   */
  @NonNull
  public final ZXingScannerView scannerView;

  private SeatConnectionStepScanBinding(@NonNull LinearLayout rootView,
      @NonNull ZXingScannerView scannerView) {
    this.rootView = rootView;
    this.scannerView = scannerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeatConnectionStepScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeatConnectionStepScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params without attaching the
    // root. attachToParent then decides whether addView runs, and addView needs a non-null parent.
    View root = inflater.inflate(R.layout.seat_connection_step_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeatConnectionStepScanBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, breaks out and reports its id.
    int id;
    missingId: {
      id = R.id.scannerView;
      ZXingScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      return new SeatConnectionStepScanBinding((LinearLayout) rootView, scannerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
