/*
 * Wraps the choose_alarm_fragment layout, where the root itself is a RadioGroup holding three
 * required radio buttons. bind looks up the three buttons as children. It exposes the root twice:
 * through getRoot and as alarmRadioGroup. The inflate overloads create the tree and delegate to
 * bind, so a successfully returned binding always holds all three buttons.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class ChooseAlarmFragmentBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final AppCompatRadioButton alarm01;

  @NonNull
  public final AppCompatRadioButton alarm02;

  @NonNull
  public final AppCompatRadioButton alarm03;

  @NonNull
  public final RadioGroup alarmRadioGroup;

  private ChooseAlarmFragmentBinding(@NonNull RadioGroup rootView,
      @NonNull AppCompatRadioButton alarm01, @NonNull AppCompatRadioButton alarm02,
      @NonNull AppCompatRadioButton alarm03, @NonNull RadioGroup alarmRadioGroup) {
    this.rootView = rootView;
    this.alarm01 = alarm01;
    this.alarm02 = alarm02;
    this.alarm03 = alarm03;
    this.alarmRadioGroup = alarmRadioGroup;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ChooseAlarmFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseAlarmFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the result is the RadioGroup root itself; manual attachment afterwards
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.choose_alarm_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseAlarmFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The buttons are searched in order 01, 02, 03, and id tracks the current one. If alarm_02 is
    // absent, the error names id/alarm_02 even if alarm_03 is also missing.
    missingId: {
      id = R.id.alarm_01;
      AppCompatRadioButton alarm01 = ViewBindings.findChildViewById(rootView, id);
      if (alarm01 == null) {
        break missingId;
      }

      id = R.id.alarm_02;
      AppCompatRadioButton alarm02 = ViewBindings.findChildViewById(rootView, id);
      if (alarm02 == null) {
        break missingId;
      }

      id = R.id.alarm_03;
      AppCompatRadioButton alarm03 = ViewBindings.findChildViewById(rootView, id);
      if (alarm03 == null) {
        break missingId;
      }

      // The group is the root view, not a child of it, so it is taken by casting rather than by a
      // child lookup. This cast fails with ClassCastException if the root is not a RadioGroup.
      RadioGroup alarmRadioGroup = (RadioGroup) rootView;

      // rootView and alarmRadioGroup refer to the same object, so getRoot() and the field return
      // the same group.
      return new ChooseAlarmFragmentBinding((RadioGroup) rootView, alarm01, alarm02, alarm03,
          alarmRadioGroup);
    }
    // Only a failed button lookup reaches this point. The root group is never looked up, so it
    // cannot be the reported ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
