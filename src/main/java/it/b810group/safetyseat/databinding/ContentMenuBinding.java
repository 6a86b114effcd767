/*
 * Wraps the content_menu layout, whose root is a NestedScrollView containing three required views:
 * an app-version text, a logout button and a RecyclerView. The inflate overloads build the tree
 * and call bind. bind resolves the three children by ID in order and builds the holder, or throws
 * naming the first one missing. Any adapter or click handling is left to the caller, which works
 * through the final fields.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class ContentMenuBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView appVersion;

  @NonNull
  public final Button logout;

  @NonNull
  public final RecyclerView menuRecycler;

  private ContentMenuBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView appVersion, @NonNull Button logout,
      @NonNull RecyclerView menuRecycler) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.logout = logout;
    this.menuRecycler = menuRecycler;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the NestedScrollView root rather than the parent. Attaching
    // happens afterwards only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.content_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it pointing at the failed view. If
    // menuRecycler alone is missing, appVersion and logout resolve first and the message names
    // id/menuRecycler.
    missingId: {
      id = R.id.appVersion;
      AppCompatTextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.logout;
      Button logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.menuRecycler;
      RecyclerView menuRecycler = ViewBindings.findChildViewById(rootView, id);
      if (menuRecycler == null) {
        break missingId;
      }

      // The root must be a NestedScrollView for this cast; all three children have been confirmed
      // non-null by this point.
      return new ContentMenuBinding((NestedScrollView) rootView, appVersion, logout, menuRecycler);
    }
    // Reached only on a break; the resource name of id identifies which of the three views the
    // layout lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
