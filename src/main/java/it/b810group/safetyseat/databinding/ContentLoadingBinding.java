/*
 * Wraps the content_loading layout, whose only bound view is its FrameLayout root. That root is
 * stored both as the private root and as the public loadingLayout field. bind performs no child
 * lookups, so the only failures are a null root or a root of another type.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import it.b810group.safetyseat.R;

public final class ContentLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loadingLayout;

  private ContentLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadingLayout) {
    this.rootView = rootView;
    this.loadingLayout = loadingLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLoadingBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would reject a null root before the casts, so it is
    // checked here and the exception message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // loadingLayout is the same object as the root. Any non-FrameLayout root fails this cast with
    // ClassCastException.
    FrameLayout loadingLayout = (FrameLayout) rootView;

    return new ContentLoadingBinding((FrameLayout) rootView, loadingLayout);
  }
}
