/*
 * Binds the privacy-permissions dialog layout, exposing its checkbox, two radio groups, their
 * agree and disagree buttons, link, scroll view, title and sign-in button as final fields. The
 * inflate overloads only create the view tree and delegate to bind. bind resolves eleven views in
 * a fixed order and either returns a holder with all of them or throws, naming the first id it
 * could not find. The agree and disagree ids are each looked up twice, once from the root and once
 * scoped to acceptProfiling, which yields two fields per id.
 */
package it.b810group.safetyseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.b810group.safetyseat.R;

public final class DialogPrivacyPermissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioGroup acceptMarketing;

  @NonNull
  public final AppCompatCheckBox acceptPrivacy;

  @NonNull
  public final RadioGroup acceptProfiling;

  /**
   * Resolved by a search over the whole tree, so this is whichever view with the agree id that
   * search meets first.
   */
  @NonNull
  public final AppCompatRadioButton agree;

  /**
   * Resolved only inside acceptProfiling, so this is the agree button of that group.
   */
  @NonNull
  public final AppCompatRadioButton agree1;

  @NonNull
  public final AppCompatRadioButton disagree;

  @NonNull
  public final AppCompatRadioButton disagree1;

  @NonNull
  public final AppCompatTextView privacyLink;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final Button signinButton;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private: bind is the only caller and passes views it has already null-checked.
   */
  private DialogPrivacyPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioGroup acceptMarketing, @NonNull AppCompatCheckBox acceptPrivacy,
      @NonNull RadioGroup acceptProfiling, @NonNull AppCompatRadioButton agree,
      @NonNull AppCompatRadioButton agree1, @NonNull AppCompatRadioButton disagree,
      @NonNull AppCompatRadioButton disagree1, @NonNull AppCompatTextView privacyLink,
      @NonNull ScrollView scrollview, @NonNull Button signinButton,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.acceptMarketing = acceptMarketing;
    this.acceptPrivacy = acceptPrivacy;
    this.acceptProfiling = acceptProfiling;
    this.agree = agree;
    this.agree1 = agree1;
    this.disagree = disagree;
    this.disagree1 = disagree1;
    this.privacyLink = privacyLink;
    this.scrollview = scrollview;
    this.signinButton = signinButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate; the caller attaches getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off so layout params still come from parent, then attaches manually
    // when asked; a true flag needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.dialog_privacy_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyPermissionsBinding bind(@NonNull View rootView) {
    int id;
    // The id is assigned before each lookup so that, after a break, the code after the block can
    // report exactly which view was absent.
    missingId: {
      id = R.id.acceptMarketing;
      RadioGroup acceptMarketing = ViewBindings.findChildViewById(rootView, id);
      if (acceptMarketing == null) {
        break missingId;
      }

      id = R.id.acceptPrivacy;
      AppCompatCheckBox acceptPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (acceptPrivacy == null) {
        break missingId;
      }

      id = R.id.acceptProfiling;
      RadioGroup acceptProfiling = ViewBindings.findChildViewById(rootView, id);
      if (acceptProfiling == null) {
        break missingId;
      }

      id = R.id.agree;
      AppCompatRadioButton agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      // Reuses the agree id but searches under acceptProfiling, so that group must be resolved
      // earlier in this sequence; it is the search root here.
      id = R.id.agree;
      AppCompatRadioButton agree1 = ViewBindings.findChildViewById(acceptProfiling, id);
      if (agree1 == null) {
        break missingId;
      }

      id = R.id.disagree;
      AppCompatRadioButton disagree = ViewBindings.findChildViewById(rootView, id);
      if (disagree == null) {
        break missingId;
      }

      // If this scoped search fails, the error names the disagree id even though the root-level
      // search for the same id just succeeded.
      id = R.id.disagree;
      AppCompatRadioButton disagree1 = ViewBindings.findChildViewById(acceptProfiling, id);
      if (disagree1 == null) {
        break missingId;
      }

      id = R.id.privacyLink;
      AppCompatTextView privacyLink = ViewBindings.findChildViewById(rootView, id);
      if (privacyLink == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.signinButton;
      Button signinButton = ViewBindings.findChildViewById(rootView, id);
      if (signinButton == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other root type throws ClassCastException
      // here.
      return new DialogPrivacyPermissionsBinding((ConstraintLayout) rootView, acceptMarketing,
          acceptPrivacy, acceptProfiling, agree, agree1, disagree, disagree1, privacyLink,
          scrollview, signinButton, title);
    }
    // getResourceName gives package:type/entry text, such as package:id/title, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
