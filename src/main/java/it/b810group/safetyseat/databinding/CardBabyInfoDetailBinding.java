/*
 * Wraps the card_baby_info_detail layout, whose root is a ConstraintLayout with five required
 * children: birth date, image, image container, name field and title. The inflate overloads create
 * the tree and delegate to bind. bind looks each child up by ID once, in a fixed order, and either
 * returns a fully populated holder or throws naming the first child it could not find. The fields
 * are final, so they keep pointing at the views found during bind even if the layout is later
 * changed.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class CardBabyInfoDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView childBirthdate;

  @NonNull
  public final AppCompatImageView childImage;

  @NonNull
  public final FrameLayout childImageContainer;

  @NonNull
  public final AppCompatEditText childName;

  @NonNull
  public final AppCompatTextView title;

  private CardBabyInfoDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView childBirthdate, @NonNull AppCompatImageView childImage,
      @NonNull FrameLayout childImageContainer, @NonNull AppCompatEditText childName,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.childBirthdate = childBirthdate;
    this.childImage = childImage;
    this.childImageContainer = childImageContainer;
    this.childName = childName;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardBabyInfoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardBabyInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attach as false so the returned view is the layout root itself, which bind needs.
    // Attaching happens separately, and only if requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.card_baby_info_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardBabyInfoDetailBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so after a break it identifies the first
    // child that returned null. If only title is missing, the four earlier lookups succeed and the
    // message ends with id/title.
    missingId: {
      id = R.id.childBirthdate;
      AppCompatTextView childBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (childBirthdate == null) {
        break missingId;
      }

      id = R.id.childImage;
      AppCompatImageView childImage = ViewBindings.findChildViewById(rootView, id);
      if (childImage == null) {
        break missingId;
      }

      id = R.id.childImageContainer;
      FrameLayout childImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (childImageContainer == null) {
        break missingId;
      }

      id = R.id.childName;
      AppCompatEditText childName = ViewBindings.findChildViewById(rootView, id);
      if (childName == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Casting requires the root view to be a ConstraintLayout; a different root type throws
      // ClassCastException rather than the missing-view error.
      return new CardBabyInfoDetailBinding((ConstraintLayout) rootView, childBirthdate, childImage,
          childImageContainer, childName, title);
    }
    // Reached only through a break, so id is the failed lookup's ID. The message uses its resource
    // name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
