/*
 * Holds typed references into the notification_selection_fragment layout: a ScrollView root
 * containing the chooseAlarm and smartAlarmButton text views and the notificationSoundSwitch
 * toggle. An instance comes from either inflate overload, which inflates the layout and passes it
 * on to bind, or from calling bind directly on an existing tree. bind resolves all three children
 * before constructing, so every public field is non-null once an instance exists.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class NotificationSelectionFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatTextView chooseAlarm;

  @NonNull
  public final SwitchCompat notificationSoundSwitch;

  @NonNull
  public final AppCompatTextView smartAlarmButton;

  /**
   * Private, so the only way in is bind, after all three lookups have succeeded.
   */
  private NotificationSelectionFragmentBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatTextView chooseAlarm, @NonNull SwitchCompat notificationSoundSwitch,
      @NonNull AppCompatTextView smartAlarmButton) {
    this.rootView = rootView;
    this.chooseAlarm = chooseAlarm;
    this.notificationSoundSwitch = notificationSoundSwitch;
    this.smartAlarmButton = smartAlarmButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only to build layout params. The view is added by hand just below,
    // and only on request, so attachToParent true with a null parent cannot work.
    View root = inflater.inflate(R.layout.notification_selection_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationSelectionFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup jump past the constructor to the shared error
    // path. Because id is reassigned just before each search, a missing notificationSoundSwitch
    // leaves id equal to R.id.notificationSoundSwitch, not chooseAlarm's ID.
    missingId: {
      id = R.id.chooseAlarm;
      AppCompatTextView chooseAlarm = ViewBindings.findChildViewById(rootView, id);
      if (chooseAlarm == null) {
        break missingId;
      }

      id = R.id.notificationSoundSwitch;
      // findChildViewById is generic. A view with this ID that is not a SwitchCompat therefore
      // fails here with ClassCastException rather than reaching the missing-view path.
      SwitchCompat notificationSoundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSoundSwitch == null) {
        break missingId;
      }

      id = R.id.smartAlarmButton;
      AppCompatTextView smartAlarmButton = ViewBindings.findChildViewById(rootView, id);
      if (smartAlarmButton == null) {
        break missingId;
      }

      // Casting to ScrollView throws if the tree passed to bind has a different root type.
      return new NotificationSelectionFragmentBinding((ScrollView) rootView, chooseAlarm,
          notificationSoundSwitch, smartAlarmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
