/*
 * Binds the onboarding_image_centered layout, whose ConstraintLayout root holds an image view
 * named onboardingImage and three text views, message, newFunctionalityLabel and title. The fields
 * mirror OnboardingImageBottomBinding; only the inflated layout resource differs. bind looks up
 * each child in order and constructs the binding only if all four exist; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class OnboardingImageCenteredBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView message;

  @NonNull
  public final AppCompatTextView newFunctionalityLabel;

  @NonNull
  public final AppCompatImageView onboardingImage;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private OnboardingImageCenteredBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView message, @NonNull AppCompatTextView newFunctionalityLabel,
      @NonNull AppCompatImageView onboardingImage, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.message = message;
    this.newFunctionalityLabel = newFunctionalityLabel;
    this.onboardingImage = onboardingImage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingImageCenteredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingImageCenteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps parent's layout params without adding the view.
    // Adding happens below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.onboarding_image_centered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingImageCenteredBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of the labeled block skips the constructor call. For example, with title
    // missing, id ends as R.id.title and the three views found earlier are discarded.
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

      id = R.id.onboardingImage;
      // A view with this ID that is not an AppCompatImageView throws ClassCastException on
      // assignment rather than being treated as missing.
      AppCompatImageView onboardingImage = ViewBindings.findChildViewById(rootView, id);
      if (onboardingImage == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the tree passed to bind is not a
      // ConstraintLayout.
      return new OnboardingImageCenteredBinding((ConstraintLayout) rootView, message,
          newFunctionalityLabel, onboardingImage, title);
    }
    // Turns id into a resource name for the message. This call throws Resources.NotFoundException
    // if id has no such name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
