/*
 * Inflates or wraps the onboarding dialog layout and keeps its two buttons, pager and indicator
 * container as final fields, so callers reach them without repeated lookups. Both inflate
 * overloads only build the view tree and hand it to bind. bind resolves each required child by id
 * once and builds the holder, or aborts with an exception naming the absent id. getRoot returns
 * the top-level ConstraintLayout that bind was given.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import it.b810group.safetyseat.R;

public final class DialogOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton cta;

  @NonNull
  public final AppCompatButton next;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final LinearLayout pagerIndicatorContainer;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private DialogOnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton cta,
      @NonNull AppCompatButton next, @NonNull ViewPager pager,
      @NonNull LinearLayout pagerIndicatorContainer) {
    this.rootView = rootView;
    this.cta = cta;
    this.next = next;
    this.pager = pager;
    this.pagerIndicatorContainer = pagerIndicatorContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so the tree is inflated detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so the parent supplies layout params but
    // the attach happens by hand below; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first missing
    // view's id: with cta found but next absent, the message names next.
    missingId: {
      id = R.id.cta;
      AppCompatButton cta = ViewBindings.findChildViewById(rootView, id);
      if (cta == null) {
        break missingId;
      }

      id = R.id.next;
      AppCompatButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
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

      // The root is cast to ConstraintLayout, so a root of any other type throws
      // ClassCastException here instead of the missing-view error.
      return new DialogOnboardingBinding((ConstraintLayout) rootView, cta, next, pager,
          pagerIndicatorContainer);
    }
    // Turns the numeric id into its full resource name, of the form package:id/pager, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
