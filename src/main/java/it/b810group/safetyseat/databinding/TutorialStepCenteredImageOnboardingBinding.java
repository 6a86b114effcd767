/*
 * Binds the tutorial_step_centered_image_onboarding layout: a ConstraintLayout root with a cta
 * text view, an image view and a title text view. It has the same shape as the centered-image step
 * binding, plus the cta field, checked first. inflate creates the tree, attaches it by hand only
 * when asked, and passes the root to bind. bind builds the binding once all three children are
 * found.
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

public final class TutorialStepCenteredImageOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView cta;

  @NonNull
  public final AppCompatImageView tutorialImage;

  @NonNull
  public final AppCompatTextView tutorialTitle;

  private TutorialStepCenteredImageOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView cta, @NonNull AppCompatImageView tutorialImage,
      @NonNull AppCompatTextView tutorialTitle) {
    this.rootView = rootView;
    this.cta = cta;
    this.tutorialImage = tutorialImage;
    this.tutorialTitle = tutorialTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialStepCenteredImageOnboardingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned binding's root has no parent
    // yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialStepCenteredImageOnboardingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, keeping root the layout's top view for bind; a
    // supplied parent still shapes its layout params.
    View root = inflater.inflate(R.layout.tutorial_step_centered_image_onboarding, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialStepCenteredImageOnboardingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookup order is cta, tutorialImage, tutorialTitle; for example, if cta itself is absent, id
    // is R.id.cta at the break and neither other view is looked up.
    missingId: {
      id = R.id.cta;
      AppCompatTextView cta = ViewBindings.findChildViewById(rootView, id);
      if (cta == null) {
        break missingId;
      }

      id = R.id.tutorialImage;
      AppCompatImageView tutorialImage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialImage == null) {
        break missingId;
      }

      id = R.id.tutorialTitle;
      AppCompatTextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even with all three
      // children present.
      return new TutorialStepCenteredImageOnboardingBinding((ConstraintLayout) rootView, cta,
          tutorialImage, tutorialTitle);
    }
    // Converts the id held at the break into its resource name, in package:type/entry form, for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
