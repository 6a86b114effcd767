/*
 * Wraps the card_baby_info layout, whose root is a LinearLayout holding six required child views,
 * so callers reach those views as typed final fields instead of repeated lookups. Both inflate
 * overloads build the view tree and pass its root to bind. bind resolves every child by ID once
 * and creates the holder, and it can also be called directly on a tree inflated elsewhere. Because
 * bind throws when any child is missing, an instance only exists when the whole layout matched.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class CardBabyInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView babyStatus;

  @NonNull
  public final AppCompatTextView childBirthdate;

  @NonNull
  public final AppCompatImageView childImage;

  @NonNull
  public final FrameLayout childImageContainer;

  @NonNull
  public final AppCompatEditText childName;

  @NonNull
  public final LinearLayout productLayout;

  private CardBabyInfoBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView babyStatus,
      @NonNull AppCompatTextView childBirthdate, @NonNull AppCompatImageView childImage,
      @NonNull FrameLayout childImageContainer, @NonNull AppCompatEditText childName,
      @NonNull LinearLayout productLayout) {
    this.rootView = rootView;
    this.babyStatus = babyStatus;
    this.childBirthdate = childBirthdate;
    this.childImage = childImage;
    this.childImageContainer = childImageContainer;
    this.childName = childName;
    this.productLayout = productLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardBabyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardBabyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that LayoutInflater returns the layout's own root
    // rather than the parent, then attaches by hand. A true attachToParent needs a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.card_baby_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardBabyInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so breaking out of this labeled block on the
    // first null leaves id naming the missing view. For example, if childImage is absent,
    // babyStatus and childBirthdate are found and the error names childImage.
    missingId: {
      id = R.id.babyStatus;
      AppCompatImageView babyStatus = ViewBindings.findChildViewById(rootView, id);
      if (babyStatus == null) {
        break missingId;
      }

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

      id = R.id.productLayout;
      LinearLayout productLayout = ViewBindings.findChildViewById(rootView, id);
      if (productLayout == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new CardBabyInfoBinding((LinearLayout) rootView, babyStatus, childBirthdate,
          childImage, childImageContainer, childName, productLayout);
    }
    // Turns the numeric ID into its package:type/entry resource name so the exception says which
    // view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
