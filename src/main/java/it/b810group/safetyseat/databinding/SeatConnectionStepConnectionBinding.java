/*
 * Binds the seat_connection_step_connection layout, a LinearLayout root with two children: the
 * connectingTitle text view and the deviceImage image view. inflate builds the tree and passes it
 * to bind. bind looks up both children and returns a binding only when both exist; otherwise it
 * throws a NullPointerException naming whichever was not found first.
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

public final class SeatConnectionStepConnectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView connectingTitle;

  @NonNull
  public final AppCompatImageView deviceImage;

  /**
   * Private, so instances come only from bind after both children were found.
   */
  private SeatConnectionStepConnectionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView connectingTitle, @NonNull AppCompatImageView deviceImage) {
    this.rootView = rootView;
    this.connectingTitle = connectingTitle;
    this.deviceImage = deviceImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeatConnectionStepConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeatConnectionStepConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but does not attach the view. Attaching is done
    // below on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.seat_connection_step_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeatConnectionStepConnectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only two lookups run. A missing connectingTitle breaks out before deviceImage is searched,
    // and id is left as R.id.connectingTitle.
    missingId: {
      id = R.id.connectingTitle;
      AppCompatTextView connectingTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectingTitle == null) {
        break missingId;
      }

      id = R.id.deviceImage;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the tree's root is not a LinearLayout.
      return new SeatConnectionStepConnectionBinding((LinearLayout) rootView, connectingTitle,
          deviceImage);
    }
    // Converts id to its resource name for the message. This call throws
    // Resources.NotFoundException if id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
