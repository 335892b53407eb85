/*
 * Wraps the ts_consent_us_scrolling_fragment layout, whose LinearLayout root holds a dismiss
 * ImageView, title, custom message, description, an icon row with two icon-with-text views, a
 * message and an accept button. inflate creates the tree and hands the root to bind. bind resolves
 * nine child IDs in order and throws naming the first one missing. The root is stored both as
 * rootView and as consentUsScrollingContainer, so those names share one view.
 */
package com.obridex.idv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obridex.identityverification.ui.customviews.common.TSIconWithTextView;
import com.obridex.identityverification.ui.smartui.views.buttons.SmartUIButton;
import com.obridex.idv.R;

/**
 * A class used to inflate R.layout.ts_consent_us_scrolling_fragment.
 * The root is also exposed as consentUsScrollingContainer, the view the bottom sheet holds.
 */
public final class TsConsentUsScrollingFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tsConsentDismiss;

  @NonNull
  public final TextView tsConsentTitle;

  @NonNull
  public final TextView tsConsentUiCustomMessage;

  @NonNull
  public final TextView tsConsentUiDescription;

  @NonNull
  public final LinearLayout tsConsentIcons;

  @NonNull
  public final TSIconWithTextView tsConsentIcon1;

  @NonNull
  public final TSIconWithTextView tsConsentIcon2;

  @NonNull
  public final TextView tsConsentMessage;

  @NonNull
  public final SmartUIButton tsConsentUsAccept;

  /**
   * This is the root object itself, not a separate child view; it is equal to what getRoot()
   * returns.
   */
  @NonNull
  public final LinearLayout consentUsScrollingContainer;

  private TsConsentUsScrollingFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView tsConsentDismiss,
      @NonNull TextView tsConsentTitle,
      @NonNull TextView tsConsentUiCustomMessage,
      @NonNull TextView tsConsentUiDescription,
      @NonNull LinearLayout tsConsentIcons,
      @NonNull TSIconWithTextView tsConsentIcon1,
      @NonNull TSIconWithTextView tsConsentIcon2,
      @NonNull TextView tsConsentMessage,
      @NonNull SmartUIButton tsConsentUsAccept,
      @NonNull LinearLayout consentUsScrollingContainer) {
    this.rootView = rootView;
    this.tsConsentDismiss = tsConsentDismiss;
    this.tsConsentTitle = tsConsentTitle;
    this.tsConsentUiCustomMessage = tsConsentUiCustomMessage;
    this.tsConsentUiDescription = tsConsentUiDescription;
    this.tsConsentIcons = tsConsentIcons;
    this.tsConsentIcon1 = tsConsentIcon1;
    this.tsConsentIcon2 = tsConsentIcon2;
    this.tsConsentMessage = tsConsentMessage;
    this.tsConsentUsAccept = tsConsentUsAccept;
    this.consentUsScrollingContainer = consentUsScrollingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TsConsentUsScrollingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TsConsentUsScrollingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so bind receives the LinearLayout root rather than parent.
    View root = inflater.inflate(R.layout.ts_consent_us_scrolling_fragment, parent, false);
    if (attachToParent) {
      // Callers passing true must supply a non-null parent, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TsConsentUsScrollingFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, with id left at that view's ID for the message after the
    // block.
    missingId: {
      id = R.id.ts_consent_dismiss;
      ImageView tsConsentDismiss = ViewBindings.findChildViewById(rootView, id);
      if (tsConsentDismiss == null) {
        break missingId;
      }

      id = R.id.ts_consent_title;
      TextView tsConsentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tsConsentTitle == null) {
        break missingId;
      }

      id = R.id.ts_consent_ui_custom_message;
      TextView tsConsentUiCustomMessage = ViewBindings.findChildViewById(rootView, id);
      if (tsConsentUiCustomMessage == null) {
        break missingId;
      }

      id = R.id.ts_consent_ui_description;
      TextView tsConsentUiDescription = ViewBindings.findChildViewById(rootView, id);
      if (tsConsentUiDescription == null) {
        break missingId;
      }

      id = R.id.ts_consent_icons;
      LinearLayout tsConsentIcons = ViewBindings.findChildViewById(rootView, id);
      if (tsConsentIcons == null) {
        break missingId;
      }

      // icon1 and icon2 have the same type but separate IDs; if the layout lacks one of them, bind
      // throws even when the other is present.
      id = R.id.ts_consent_icon1;
      TSIconWithTextView tsConsentIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (tsConsentIcon1 == null) {
        break missingId;
      }

      id = R.id.ts_consent_icon2;
      TSIconWithTextView tsConsentIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (tsConsentIcon2 == null) {
        break missingId;
      }

      id = R.id.ts_consent_message;
      TextView tsConsentMessage = ViewBindings.findChildViewById(rootView, id);
      if (tsConsentMessage == null) {
        break missingId;
      }

      id = R.id.ts_consent_us_accept;
      SmartUIButton tsConsentUsAccept = ViewBindings.findChildViewById(rootView, id);
      if (tsConsentUsAccept == null) {
        break missingId;
      }

      // This is not looked up, so it can never be the missing view; the cast throws if the root is
      // not a LinearLayout.
      LinearLayout consentUsScrollingContainer = (LinearLayout) rootView;

      return new TsConsentUsScrollingFragmentBinding((LinearLayout) rootView, tsConsentDismiss, tsConsentTitle, tsConsentUiCustomMessage, tsConsentUiDescription, tsConsentIcons, tsConsentIcon1, tsConsentIcon2, tsConsentMessage, tsConsentUsAccept, consentUsScrollingContainer);
    }
    // For example, if every lookup succeeds up to ts_consent_message but ts_consent_us_accept is
    // absent, id is R.id.ts_consent_us_accept and the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
