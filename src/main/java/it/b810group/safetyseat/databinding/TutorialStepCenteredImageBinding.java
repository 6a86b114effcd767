/*
 * Binds the tutorial_step_centered_image layout, a ConstraintLayout root with an image view and a
 * title text view. The inflate overloads inflate the layout without attaching it, optionally add
 * it to a parent, and delegate to bind. bind fetches both children by id, in that order, before
 * constructing the binding, so a returned binding never holds a null view.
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

public final class TutorialStepCenteredImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView tutorialImage;

  @NonNull
  public final AppCompatTextView tutorialTitle;

  private TutorialStepCenteredImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView tutorialImage, @NonNull AppCompatTextView tutorialTitle) {
    this.rootView = rootView;
    this.tutorialImage = tutorialImage;
    this.tutorialTitle = tutorialTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialStepCenteredImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot() in a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialStepCenteredImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed regardless of attachToParent so inflate returns the layout root; the parent,
    // if given, still supplies layout params.
    View root = inflater.inflate(R.layout.tutorial_step_centered_image, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialStepCenteredImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each lookup stores its id first; for example, a missing tutorialTitle with a present
    // tutorialImage leaves id at R.id.tutorialTitle when the block exits.
    missingId: {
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

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new TutorialStepCenteredImageBinding((ConstraintLayout) rootView, tutorialImage,
          tutorialTitle);
    }
    // The name comes from the id still set when the block was left, so only the first missing view
    // appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
