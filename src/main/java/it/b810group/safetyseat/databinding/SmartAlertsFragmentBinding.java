/*
 * Connects the smart alerts layout, a ScrollView root holding a ConstraintLayout, to typed
 * references. The fields form three groups, low battery, no connection and stopped car, each with
 * a switch, an icon and a divider binding. inflate builds the tree from
 * R.layout.smart_alerts_fragment and passes its root to bind. bind finds ten children by id, group
 * by group, and wraps each divider in an ItemDividerBinding. It then passes everything to the
 * private constructor, or throws naming the first id not found.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class SmartAlertsFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The ConstraintLayout found by R.id.constraint; it is looked up separately from rootView, which
   * is the ScrollView.
   */
  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final SwitchCompat lowBatteryCheck;

  /**
   * Divider fields hold ItemDividerBinding objects built from the found views, not the views
   * themselves, so callers reach each divider through the nested binding.
   */
  @NonNull
  public final ItemDividerBinding lowBatteryDivider;

  @NonNull
  public final AppCompatImageView lowBatteryIcon;

  @NonNull
  public final SwitchCompat noConnectionCheck;

  @NonNull
  public final ItemDividerBinding noConnectionDivider;

  @NonNull
  public final AppCompatImageView noConnectionIcon;

  @NonNull
  public final SwitchCompat stoppedCarCheck;

  @NonNull
  public final ItemDividerBinding stoppedCarDivider;

  @NonNull
  public final AppCompatImageView stoppedCarIcon;

  private SmartAlertsFragmentBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout constraint, @NonNull SwitchCompat lowBatteryCheck,
      @NonNull ItemDividerBinding lowBatteryDivider, @NonNull AppCompatImageView lowBatteryIcon,
      @NonNull SwitchCompat noConnectionCheck, @NonNull ItemDividerBinding noConnectionDivider,
      @NonNull AppCompatImageView noConnectionIcon, @NonNull SwitchCompat stoppedCarCheck,
      @NonNull ItemDividerBinding stoppedCarDivider, @NonNull AppCompatImageView stoppedCarIcon) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.lowBatteryCheck = lowBatteryCheck;
    this.lowBatteryDivider = lowBatteryDivider;
    this.lowBatteryIcon = lowBatteryIcon;
    this.noConnectionCheck = noConnectionCheck;
    this.noConnectionDivider = noConnectionDivider;
    this.noConnectionIcon = noConnectionIcon;
    this.stoppedCarCheck = stoppedCarCheck;
    this.stoppedCarDivider = stoppedCarDivider;
    this.stoppedCarIcon = stoppedCarIcon;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartAlertsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartAlertsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here. The attaching is done by addView below, which
    // throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.smart_alerts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartAlertsFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by id.
    int id;
    // The ten lookups run in this order: constraint first, then check, divider and icon for each
    // group. The first null ends the block, with id pointing at that view. Example: if
    // noConnectionIcon and stoppedCarCheck are both missing, noConnectionIcon is reported.
    missingId: {
      id = R.id.constraint;
      ConstraintLayout constraint = ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.lowBatteryCheck;
      SwitchCompat lowBatteryCheck = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryCheck == null) {
        break missingId;
      }

      id = R.id.lowBatteryDivider;
      View lowBatteryDivider = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryDivider == null) {
        break missingId;
      }
      // The divider binding is built as soon as its view is found, so each ItemDividerBinding.bind
      // call happens before the next lookups. An exception there stops the remaining checks.
      ItemDividerBinding binding_lowBatteryDivider = ItemDividerBinding.bind(lowBatteryDivider);

      id = R.id.lowBatteryIcon;
      AppCompatImageView lowBatteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryIcon == null) {
        break missingId;
      }

      id = R.id.noConnectionCheck;
      SwitchCompat noConnectionCheck = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionCheck == null) {
        break missingId;
      }

      id = R.id.noConnectionDivider;
      View noConnectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionDivider == null) {
        break missingId;
      }
      ItemDividerBinding binding_noConnectionDivider = ItemDividerBinding.bind(noConnectionDivider);

      id = R.id.noConnectionIcon;
      AppCompatImageView noConnectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionIcon == null) {
        break missingId;
      }

      id = R.id.stoppedCarCheck;
      SwitchCompat stoppedCarCheck = ViewBindings.findChildViewById(rootView, id);
      if (stoppedCarCheck == null) {
        break missingId;
      }

      id = R.id.stoppedCarDivider;
      View stoppedCarDivider = ViewBindings.findChildViewById(rootView, id);
      if (stoppedCarDivider == null) {
        break missingId;
      }
      ItemDividerBinding binding_stoppedCarDivider = ItemDividerBinding.bind(stoppedCarDivider);

      id = R.id.stoppedCarIcon;
      AppCompatImageView stoppedCarIcon = ViewBindings.findChildViewById(rootView, id);
      if (stoppedCarIcon == null) {
        break missingId;
      }

      // Reached only when all ten views were found; rootView must be a ScrollView, or this cast
      // throws ClassCastException.
      return new SmartAlertsFragmentBinding((ScrollView) rootView, constraint, lowBatteryCheck,
          binding_lowBatteryDivider, lowBatteryIcon, noConnectionCheck, binding_noConnectionDivider,
          noConnectionIcon, stoppedCarCheck, binding_stoppedCarDivider, stoppedCarIcon);
    }
    // id still holds the failed lookup, so getResourceName yields its full name, for example one
    // ending in id/stoppedCarDivider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
