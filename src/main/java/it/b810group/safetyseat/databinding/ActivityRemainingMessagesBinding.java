/*
 * Ties the remaining-messages layout to typed fields. inflate builds the view tree and passes its
 * root to bind, which finds each required child by id, wraps the included toolbar in its own
 * binding and hands everything to the private constructor. Callers then use getRoot as the content
 * view. The fields are set once and never change, so a binding stays tied to the tree it was made
 * from.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

/**
 * Binds activity_remaining_messages: the SMS counter card, the pack list and its progress
 * indicator, under the included toolbar.
 */
public final class ActivityRemainingMessagesBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it; a root of any other type fails that
   * cast with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RecyclerView productPacksRecycler;

  @NonNull
  public final TextView smsCount;

  @NonNull
  public final LinearLayout smsCountTop;

  @NonNull
  public final TextView subtitle;

  /**
   * Private, so an instance exists only after bind has found every view non-null.
   */
  private ActivityRemainingMessagesBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeToolbarBinding includeToolbar, @NonNull ProgressBar loading,
      @NonNull RecyclerView productPacksRecycler, @NonNull TextView smsCount,
      @NonNull LinearLayout smsCountTop, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.includeToolbar = includeToolbar;
    this.loading = loading;
    this.productPacksRecycler = productPacksRecycler;
    this.smsCount = smsCount;
    this.smsCountTop = smsCountTop;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout params written on the root in the XML are not applied.
   */
  @NonNull
  public static ActivityRemainingMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRemainingMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; parent only supplies layout
    // params, and attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_remaining_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree that holds these ids, not only one made by inflate. The ids are checked in
   * the order below, so a tree missing both loading and subtitle is reported as missing loading.
   */
  @NonNull
  public static ActivityRemainingMessagesBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found breaks out of the block and is reported by its id.
    missingId: {
      id = R.id.include_toolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // An include is found by the id on its include tag; the nested bind then checks the
      // included layout's own views.
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.productPacksRecycler;
      RecyclerView productPacksRecycler = ViewBindings.findChildViewById(rootView, id);
      if (productPacksRecycler == null) {
        break missingId;
      }

      id = R.id.smsCount;
      TextView smsCount = ViewBindings.findChildViewById(rootView, id);
      if (smsCount == null) {
        break missingId;
      }

      id = R.id.smsCountTop;
      LinearLayout smsCountTop = ViewBindings.findChildViewById(rootView, id);
      if (smsCountTop == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has passed.
      return new ActivityRemainingMessagesBinding((LinearLayout) rootView, binding_includeToolbar,
          loading, productPacksRecycler, smsCount, smsCountTop, subtitle);
    }
    // id still holds the last id looked up, which is the one that failed, so the message names
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
