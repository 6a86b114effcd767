/*
 * Binds the help-selection screen layout, whose root is a LinearLayout holding a call-to-action
 * button and a RecyclerView. The inflate overloads create the tree and call bind, which resolves
 * both children or throws NullPointerException naming the first absent id.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class HelpSelectionFragmentBinding implements ViewBinding {
  /**
   * Unlike the dialog bindings, the root here is a LinearLayout, and getRoot returns that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button helpSelectionCTA;

  @NonNull
  public final RecyclerView recycler;

  private HelpSelectionFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button helpSelectionCTA, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.helpSelectionCTA = helpSelectionCTA;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HelpSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the caller must add getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HelpSelectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and attaches manually when requested; passing true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.help_selection_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpSelectionFragmentBinding bind(@NonNull View rootView) {
    int id;
    // helpSelectionCTA is checked before recycler, so if both are missing the message names
    // helpSelectionCTA.
    missingId: {
      id = R.id.helpSelectionCTA;
      Button helpSelectionCTA = ViewBindings.findChildViewById(rootView, id);
      if (helpSelectionCTA == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the layout root has any other type.
      return new HelpSelectionFragmentBinding((LinearLayout) rootView, helpSelectionCTA, recycler);
    }
    // Reports the absent view by its resource name rather than its raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
