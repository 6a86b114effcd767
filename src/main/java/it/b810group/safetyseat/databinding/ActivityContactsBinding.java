package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

/**
 * Binds activity_contacts: the contact list, its subtitle and continue button, plus the toolbar and
 * loading overlay includes.
 */
public final class ActivityContactsBinding implements ViewBinding {
  /**
   * The root is private and returned by getRoot. bind casts it to FrameLayout, so
   * activity_contacts must keep that root type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoadingBinding contentLoading;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView subtitle;

  /**
   * Only bind calls this, and only once every view has been found, so no field is null.
   */
  private ActivityContactsBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingBinding contentLoading, @NonNull Button continueButton,
      @NonNull IncludeToolbarBinding includeToolbar, @NonNull RecyclerView recycler,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.contentLoading = contentLoading;
    this.continueButton = continueButton;
    this.includeToolbar = includeToolbar;
    this.recycler = recycler;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from its layout_ attributes. The container
    // it joins later decides them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; parent only supplies layout
    // params, and attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactsBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found breaks out of the block and is reported by its id.
    missingId: {
      id = R.id.content_loading;
      View contentLoading = ViewBindings.findChildViewById(rootView, id);
      if (contentLoading == null) {
        break missingId;
      }
      // An include is found by the id on its include tag; the nested bind then checks the
      // included layout's own views.
      ContentLoadingBinding binding_contentLoading = ContentLoadingBinding.bind(contentLoading);

      // Checks follow alphabetical field order, not layout order. With several views absent, the
      // earliest in that order is the one named.
      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.include_toolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all ids have been
      // found.
      return new ActivityContactsBinding((FrameLayout) rootView, binding_contentLoading,
          continueButton, binding_includeToolbar, recycler, subtitle);
    }
    // The last id assigned before the break is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
