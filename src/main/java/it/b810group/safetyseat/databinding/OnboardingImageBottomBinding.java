/*
 * Binds the onboarding_image_bottom layout, a ConstraintLayout with message, newFunctionalityLabel
 * and title text views plus an image view named onboardingImage. It has the same four fields as
 * OnboardingImageCenteredBinding but inflates a different layout resource, so the layout used
 * depends on which class the caller picks. bind resolves the four children in order and builds the
 * instance only when none is missing.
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

public final class OnboardingImageBottomBinding implements ViewBinding {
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
   * Private, so instances are created only once bind has found all four children.
   */
  private OnboardingImageBottomBinding(@NonNull ConstraintLayout rootView,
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
  public static OnboardingImageBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingImageBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can build suitable layout params. Attaching is done by
    // hand below when attachToParent is true, and a null parent would fail there.
    View root = inflater.inflate(R.layout.onboarding_image_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingImageBottomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup so that the error path after the block can name the
    // failing view. With four checks, the one reported is always the earliest missing in the order
    // message, newFunctionalityLabel, onboardingImage, title.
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
      // The only lookup here typed as AppCompatImageView. A view with this ID of another type
      // throws ClassCastException at this assignment instead of taking the missing-view path.
      AppCompatImageView onboardingImage = ViewBindings.findChildViewById(rootView, id);
      if (onboardingImage == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting to ConstraintLayout throws if bind was given a tree with a different root type.
      return new OnboardingImageBottomBinding((ConstraintLayout) rootView, message,
          newFunctionalityLabel, onboardingImage, title);
    }
    // Converts the failing numeric ID to a readable resource name for the exception message. This
    // call throws Resources.NotFoundException if no name exists for the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
