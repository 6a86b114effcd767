/*
 * Binds the terms dialog layout, whose children are an accept checkbox, a continue button, a title
 * and a WebView, to final fields of one holder. Both inflate overloads funnel into bind, which
 * finds the four children in a fixed order. bind builds the holder only when all of them exist and
 * otherwise throws, naming the first absent id.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class DialogTermsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox acceptCheckbox;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final AppCompatTextView title;

  /**
   * The WebView is resolved like any other child; bind leaves its content, settings and lifecycle
   * to the caller.
   */
  @NonNull
  public final WebView webview;

  /**
   * Private; bind supplies the four children it has already checked.
   */
  private DialogTermsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox acceptCheckbox, @NonNull Button continueButton,
      @NonNull AppCompatTextView title, @NonNull WebView webview) {
    this.rootView = rootView;
    this.acceptCheckbox = acceptCheckbox;
    this.continueButton = continueButton;
    this.title = title;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places getRoot wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflater call and is done explicitly below instead;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTermsBinding bind(@NonNull View rootView) {
    int id;
    // Each id is written before its lookup, so breaking out leaves it pointing at the missing
    // view: a layout without webview reports webview.
    missingId: {
      id = R.id.acceptCheckbox;
      AppCompatCheckBox acceptCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (acceptCheckbox == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so any other top-level type fails here with
      // ClassCastException.
      return new DialogTermsBinding((ConstraintLayout) rootView, acceptCheckbox, continueButton,
          title, webview);
    }
    // The resource name of the id left by the failed lookup becomes the tail of the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
