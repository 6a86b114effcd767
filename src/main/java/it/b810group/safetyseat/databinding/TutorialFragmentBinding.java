/*
 * Holds typed references to the views of the tutorial_fragment layout: a ConstraintLayout root
 * holding a ViewPager, a LinearLayout indicator container, a divider view, a text view for end,
 * another for skip, and an image view for next. Both inflate overloads build the layout and hand
 * its root to bind. bind looks up each required child by id in a fixed order and only then calls
 * the private constructor. bind can also be called on its own for a view tree inflated elsewhere.
 * Every field is final and set once, so a binding always reflects one inflated tree.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import it.b810group.safetyseat.R;

public final class TutorialFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView endButton;

  @NonNull
  public final AppCompatImageView nextButton;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final LinearLayout pagerIndicatorContainer;

  @NonNull
  public final AppCompatTextView skipButton;

  private TutorialFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull AppCompatTextView endButton, @NonNull AppCompatImageView nextButton,
      @NonNull ViewPager pager, @NonNull LinearLayout pagerIndicatorContainer,
      @NonNull AppCompatTextView skipButton) {
    this.rootView = rootView;
    this.divider = divider;
    this.endButton = endButton;
    this.nextButton = nextButton;
    this.pager = pager;
    this.pagerIndicatorContainer = pagerIndicatorContainer;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root is not attached anywhere and its XML layout
    // params are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced to false even when requested, so the parent only supplies layout params
    // and inflate returns the layout root rather than the parent; attaching happens by hand below
    // so bind always receives the root.
    View root = inflater.inflate(R.layout.tutorial_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it after
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // id is set before every lookup, so after a break it names the first view not found; for
    // example, if divider is found but endButton is not, the exception reports endButton and
    // nextButton onwards are never looked up.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.endButton;
      AppCompatTextView endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.nextButton;
      AppCompatImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pagerIndicatorContainer;
      LinearLayout pagerIndicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.skipButton;
      AppCompatTextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // six children were found.
      return new TutorialFragmentBinding((ConstraintLayout) rootView, divider, endButton, nextButton,
          pager, pagerIndicatorContainer, skipButton);
    }
    // getResourceName returns the package:type/entry form, so the message ends in something like
    // :id/endButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
