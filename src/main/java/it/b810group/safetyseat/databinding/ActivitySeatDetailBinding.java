/*
 * Ties the seat detail layout to typed fields, with three included layouts each wrapped in its own
 * nested binding. inflate builds the tree and passes its root to bind, which finds every required
 * view, binds the includes as it meets them and builds the instance through the private
 * constructor. A binding stays fixed to the tree it was made from, and getRoot returns the
 * FrameLayout that holds all of it.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

/**
 * Binds activity_seat_detail: the child and device cards as nested bindings, the save button and
 * the loading overlay.
 */
public final class ActivitySeatDetailBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so this layout must keep a FrameLayout root or binding
   * fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * These are nested bindings rather than views; the cards' own children are reached through them.
   */
  @NonNull
  public final CardBabyInfoDetailBinding cardBabyInfoDetail;

  @NonNull
  public final CardDeviceInfoDetailBinding cardDeviceInfoDetail;

  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  /**
   * A plain FrameLayout found by id; nothing here shows or hides it.
   */
  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final Button saveButton;

  /**
   * Reachable only through bind, so every field is non-null.
   */
  private ActivitySeatDetailBinding(@NonNull FrameLayout rootView,
      @NonNull CardBabyInfoDetailBinding cardBabyInfoDetail,
      @NonNull CardDeviceInfoDetailBinding cardDeviceInfoDetail,
      @NonNull IncludeToolbarBinding includeToolbar, @NonNull FrameLayout loadingLayout,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.cardBabyInfoDetail = cardBabyInfoDetail;
    this.cardDeviceInfoDetail = cardDeviceInfoDetail;
    this.includeToolbar = includeToolbar;
    this.loadingLayout = loadingLayout;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching.
   */
  @NonNull
  public static ActivitySeatDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeatDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; parent only supplies layout
    // params, and attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_seat_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each include is bound as soon as it is found, so a card lacking one of its own views throws
   * from the nested bind before the later ids here are checked.
   */
  @NonNull
  public static ActivitySeatDetailBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found breaks out of the block and is reported by its id.
    missingId: {
      id = R.id.card_baby_info_detail;
      View cardBabyInfoDetail = ViewBindings.findChildViewById(rootView, id);
      if (cardBabyInfoDetail == null) {
        break missingId;
      }
      // An include is found by the id on its include tag; the nested bind then checks the
      // included layout's own views.
      CardBabyInfoDetailBinding binding_cardBabyInfoDetail =
          CardBabyInfoDetailBinding.bind(cardBabyInfoDetail);

      id = R.id.card_device_info_detail;
      View cardDeviceInfoDetail = ViewBindings.findChildViewById(rootView, id);
      if (cardDeviceInfoDetail == null) {
        break missingId;
      }
      CardDeviceInfoDetailBinding binding_cardDeviceInfoDetail =
          CardDeviceInfoDetailBinding.bind(cardDeviceInfoDetail);

      id = R.id.include_toolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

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

      return new ActivitySeatDetailBinding((FrameLayout) rootView, binding_cardBabyInfoDetail,
          binding_cardDeviceInfoDetail, binding_includeToolbar, loadingLayout, saveButton);
    }
    // Runs only after a break; id names the view that was not found, for example R.id.saveButton
    // when only the button is gone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
