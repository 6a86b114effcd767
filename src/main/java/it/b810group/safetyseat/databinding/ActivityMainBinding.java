package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

/**
 * Binds activity_main, whose root DrawerLayout is also the drawer field. The menu fragment in the
 * drawer is declared in the layout and has no field here.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This is the same object as rootView; both come from the one root passed to bind.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final IncludeToolbarBinding includeToolbar;

  @NonNull
  public final RecyclerView mainRecycler;

  /**
   * Private, so only bind builds this, after the toolbar include and list are found.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawer,
      @NonNull IncludeToolbarBinding includeToolbar, @NonNull RecyclerView mainRecycler) {
    this.rootView = rootView;
    this.drawer = drawer;
    this.includeToolbar = includeToolbar;
    this.mainRecycler = mainRecycler;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the DrawerLayout root's layout_ attributes give no layout params until it
    // joins a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives this layout's own root; parent only supplies layout
    // params, and attaching with a null parent throws.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found breaks out of the block and is reported by its id.
    missingId: {
      // The root itself is this field, so it is cast rather than looked up.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.include_toolbar;
      // findChildViewById searches only below the root and never matches the root itself.
      View includeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includeToolbar == null) {
        break missingId;
      }
      // An include is found by the id on its include tag; the nested bind then checks the
      // included layout's own views.
      IncludeToolbarBinding binding_includeToolbar = IncludeToolbarBinding.bind(includeToolbar);

      id = R.id.mainRecycler;
      RecyclerView mainRecycler = ViewBindings.findChildViewById(rootView, id);
      if (mainRecycler == null) {
        break missingId;
      }

      // A root of another type already failed at the drawer cast, before any lookup, with
      // ClassCastException.
      return new ActivityMainBinding((DrawerLayout) rootView, drawer, binding_includeToolbar,
          mainRecycler);
    }
    // Every break follows an assignment to id, so it holds the failed lookup's id even though the
    // drawer step sets none.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
