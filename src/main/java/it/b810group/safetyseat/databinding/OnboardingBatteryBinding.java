/*
 * Binds the onboarding_battery layout: a ConstraintLayout root with three text views, message,
 * newFunctionalityLabel and title. inflate builds the tree and passes it to bind. bind checks for
 * each child in that order and constructs the binding only when all three are present; otherwise
 * it throws a NullPointerException naming the first missing ID.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class OnboardingBatteryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final AppCompatTextView newFunctionalityLabel;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private, so every instance has passed bind's three presence checks.
   */
  private OnboardingBatteryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView message, @NonNull AppCompatTextView newFunctionalityLabel,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.message = message;
    this.newFunctionalityLabel = newFunctionalityLabel;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps parent's layout params without adding the view.
    // Adding happens on the next line only when asked, and requires parent to be non-null.
    View root = inflater.inflate(R.layout.onboarding_battery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingBatteryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If message and newFunctionalityLabel are found but title is not, the block breaks with id
    // equal to R.id.title and the two views already found are dropped.
    missingId: {
      id = R.id.message;
      AppCompatTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.newFunctionalityLabel;
      AppCompatTextView newFunctionalityLabel = ViewBindings.findChildViewById(rootView, id);
      if (newFunctionalityLabel == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the passed tree is not a
      // ConstraintLayout.
      return new OnboardingBatteryBinding((ConstraintLayout) rootView, message,
          newFunctionalityLabel, title);
    }
    // getResourceName itself throws Resources.NotFoundException if id has no name in the resources
    // reachable from rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
