package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

/**
 * Binds activity_terms: the included toolbar and the WebView that shows the terms page.
 */
public final class ActivityTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  @NonNull
  public final WebView termsWebView;

  /**
   * Only bind calls this, after the toolbar include and the WebView have been found, so neither
   * field is null.
   */
  private ActivityTermsBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeToolbarBinding includeToolbar, @NonNull WebView termsWebView) {
    this.rootView = rootView;
    this.includeToolbar = includeToolbar;
    this.termsWebView = termsWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; parent only supplies layout
    // params, and attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_terms, parent, false);
    // Attaching comes before bind, so a failed lookup leaves the root already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found breaks out of the block and is reported by its id.
    missingId: {
      // The toolbar is checked first, so if both views are absent the message names
      // include_toolbar.
      id = R.id.include_toolbar;
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // An include is found by the id on its include tag; the nested bind then checks the
      // included layout's own views.
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

      id = R.id.termsWebView;
      // A view of another type under this id throws ClassCastException on assignment, not the
      // missing-view message.
      WebView termsWebView = ViewBindings.findChildViewById(rootView, id);
      if (termsWebView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException after both
      // lookups succeed.
      return new ActivityTermsBinding((LinearLayout) rootView, binding_includeToolbar,
          termsWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
