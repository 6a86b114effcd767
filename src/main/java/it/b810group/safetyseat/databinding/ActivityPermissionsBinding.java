package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import it.b810group.safetyseat.R;

/**
 * Binds activity_permissions, which exposes only its root; the permission fragments go into
 * R.id.fragmentContainer.
 */
public final class ActivityPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only bind constructs this, so the root has always passed the null check and the cast.
   */
  private ActivityPermissionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; parent only supplies layout
    // params, and attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_permissions, parent, false);
    // Attaching comes before bind, whose only possible failures are a null root and the root cast.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionsBinding bind(@NonNull View rootView) {
    // No child lookup can fail here, so a null root is rejected explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root must be a LinearLayout; another root type throws ClassCastException rather than the
    // missing-view message.
    return new ActivityPermissionsBinding((LinearLayout) rootView);
  }
}
