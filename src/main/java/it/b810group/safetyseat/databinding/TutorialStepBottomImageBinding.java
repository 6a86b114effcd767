/*
 * Wraps the tutorial_step_bottom_image layout, a ConstraintLayout root holding an image view and a
 * title text view. inflate builds the view tree without attaching it during inflation, adds it to
 * the parent if asked, then passes the root to bind. bind resolves the two children by id and
 * builds the binding, or throws NullPointerException naming the first id it could not find.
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

public final class TutorialStepBottomImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView tutorialImage;

  @NonNull
  public final AppCompatTextView tutorialTitle;

  private TutorialStepBottomImageBinding(@NonNull ConstraintLayout rootView,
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
  public static TutorialStepBottomImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialStepBottomImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing false lets the parent supply layout params and keeps the
    // returned view the layout root rather than the parent.
    View root = inflater.inflate(R.layout.tutorial_step_bottom_image, parent, false);
    // A true flag with a null parent makes addView throw NullPointerException after the view is
    // already inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialStepBottomImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run image first, then title; if both are absent only the image id is reported, since
    // the block exits at the first null.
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

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new TutorialStepBottomImageBinding((ConstraintLayout) rootView, tutorialImage,
          tutorialTitle);
    }
    // Turns the integer id still held from the failed lookup into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
