/*
 * Maps the register-device step layout, whose root is a ScrollView, to typed references. inflate
 * builds the tree from R.layout.seat_connection_step_register_device, optionally adds it to a
 * parent, and calls bind. bind finds five children by id and wraps the two card views in their own
 * binding classes. It then passes everything to the private constructor, or throws naming the
 * first missing id.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class SeatConnectionStepRegisterDeviceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Built by CardBabyInfoBinding.bind from the view with id card_baby_info, so callers reach the
   * card's content through this object instead of through a raw View.
   */
  @NonNull
  public final CardBabyInfoBinding cardBabyInfo;

  @NonNull
  public final CardDeviceInfoBinding cardDeviceInfo;

  @NonNull
  public final AppCompatTextView connectingTitle;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final Button saveButton;

  private SeatConnectionStepRegisterDeviceBinding(@NonNull ScrollView rootView,
      @NonNull CardBabyInfoBinding cardBabyInfo, @NonNull CardDeviceInfoBinding cardDeviceInfo,
      @NonNull AppCompatTextView connectingTitle, @NonNull FrameLayout loadingLayout,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.cardBabyInfo = cardBabyInfo;
    this.cardDeviceInfo = cardDeviceInfo;
    this.connectingTitle = connectingTitle;
    this.loadingLayout = loadingLayout;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SeatConnectionStepRegisterDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeatConnectionStepRegisterDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so inflate returns the new root; parent only supplies layout
    // params, and addView attaches the root. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.seat_connection_step_register_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeatConnectionStepRegisterDeviceBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.card_baby_info;
      View cardBabyInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardBabyInfo == null) {
        break missingId;
      }
      // The nested bind runs right after its view is found and before the remaining lookups, so if
      // that call throws, the later ids are never checked.
      CardBabyInfoBinding binding_cardBabyInfo = CardBabyInfoBinding.bind(cardBabyInfo);

      id = R.id.card_device_info;
      View cardDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardDeviceInfo == null) {
        break missingId;
      }
      CardDeviceInfoBinding binding_cardDeviceInfo = CardDeviceInfoBinding.bind(cardDeviceInfo);

      id = R.id.connectingTitle;
      AppCompatTextView connectingTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectingTitle == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // rootView must be a ScrollView, or this cast throws ClassCastException.
      return new SeatConnectionStepRegisterDeviceBinding((ScrollView) rootView,
          binding_cardBabyInfo, binding_cardDeviceInfo, connectingTitle, loadingLayout, saveButton);
    }
    // id still holds the id of the failed lookup; for example, a missing saveButton gives a
    // message ending in id/saveButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
