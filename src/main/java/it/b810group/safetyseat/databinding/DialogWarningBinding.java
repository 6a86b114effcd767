/*
 * Binds the warning dialog layout, with seven children including an action button, a chrono image,
 * an error header view and four text views such as a timer and a title. Both inflate overloads
 * create the tree and pass it to bind. bind resolves the seven children in a fixed order and
 * either builds the immutable holder or throws, naming the first missing id. getRoot returns the
 * ConstraintLayout root that bind was given.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class DialogWarningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton action;

  @NonNull
  public final AppCompatImageView chronoImage;

  /**
   * Plain View type: the binding does not require any particular widget class for this id.
   */
  @NonNull
  public final View errorTop;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView text;

  /**
   * A text view like the other three; this holder only exposes it, and whatever writes to it lives
   * with the caller.
   */
  @NonNull
  public final AppCompatTextView timer;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private, so a holder exists only once bind has found all seven children.
   */
  private DialogWarningBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton action,
      @NonNull AppCompatImageView chronoImage, @NonNull View errorTop,
      @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView text,
      @NonNull AppCompatTextView timer, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.action = action;
    this.chronoImage = chronoImage;
    this.errorTop = errorTop;
    this.subtitle = subtitle;
    this.text = text;
    this.timer = timer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, producing a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and addView below does it when asked; parent must then
    // be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWarningBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow declaration order; if both timer and title are absent, only timer is reported
    // because it is checked first.
    missingId: {
      id = R.id.action;
      AppCompatButton action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.chronoImage;
      AppCompatImageView chronoImage = ViewBindings.findChildViewById(rootView, id);
      if (chronoImage == null) {
        break missingId;
      }

      id = R.id.errorTop;
      View errorTop = ViewBindings.findChildViewById(rootView, id);
      if (errorTop == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.timer;
      AppCompatTextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new DialogWarningBinding((ConstraintLayout) rootView, action, chronoImage, errorTop,
          subtitle, text, timer, title);
    }
    // At this point id identifies the failed lookup, and getResourceName turns it into readable
    // text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
