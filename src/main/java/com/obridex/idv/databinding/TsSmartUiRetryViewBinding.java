/*
 * Holds typed references to the views of the retry layout so callers can reach them without
 * repeated lookups. Both inflate overloads inflate the layout, optionally attach it, and pass the
 * root to bind. bind looks up each required child by id and fails fast when one is absent. The
 * resulting object only keeps the references it was handed.
 */
package com.obridex.idv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obridex.identityverification.ui.smartui.views.textviews.TSSmartUIContentTextView;
import com.obridex.identityverification.ui.smartui.views.textviews.TSSmartUITitleTextView;
import com.obridex.idv.R;

/**
 * A class used to inflate R.layout.ts_smart_ui_retry_view.
 */
public final class TsSmartUiRetryViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TSSmartUIContentTextView tsSmartUiCustomerMessage;

  @NonNull
  public final TSSmartUIContentTextView tsSmartUiDescription;

  @NonNull
  public final ImageView tsSmartUiIcon;

  @NonNull
  public final TSSmartUITitleTextView tsSmartUiRegularTitle;

  /**
   * Not looked up by id: bind fills it with the root view itself, so this field and getRoot return
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout tsSmartUiSessionExpiredContainer;

  private TsSmartUiRetryViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TSSmartUIContentTextView tsSmartUiCustomerMessage,
      @NonNull TSSmartUIContentTextView tsSmartUiDescription, @NonNull ImageView tsSmartUiIcon,
      @NonNull TSSmartUITitleTextView tsSmartUiRegularTitle,
      @NonNull ConstraintLayout tsSmartUiSessionExpiredContainer) {
    this.rootView = rootView;
    this.tsSmartUiCustomerMessage = tsSmartUiCustomerMessage;
    this.tsSmartUiDescription = tsSmartUiDescription;
    this.tsSmartUiIcon = tsSmartUiIcon;
    this.tsSmartUiRegularTitle = tsSmartUiRegularTitle;
    this.tsSmartUiSessionExpiredContainer = tsSmartUiSessionExpiredContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TsSmartUiRetryViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root is inflated without a parent's layout
    // params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TsSmartUiRetryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; when attaching is asked for, addView below does
    // it. parent is still passed so the root gets layout params from it. attachToParent set to
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.ts_smart_ui_retry_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TsSmartUiRetryViewBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after any break, it still holds the id of
    // the lookup that failed. For example, a missing description view leaves id at
    // R.id.ts_smart_ui_description, and the message names that resource.
    int id;
    missingId: {
      id = R.id.ts_smart_ui_customer_message;
      TSSmartUIContentTextView tsSmartUiCustomerMessage = ViewBindings.findChildViewById(rootView, id);
      if (tsSmartUiCustomerMessage == null) {
        break missingId;
      }

      id = R.id.ts_smart_ui_description;
      TSSmartUIContentTextView tsSmartUiDescription = ViewBindings.findChildViewById(rootView, id);
      if (tsSmartUiDescription == null) {
        break missingId;
      }

      id = R.id.ts_smart_ui_icon;
      ImageView tsSmartUiIcon = ViewBindings.findChildViewById(rootView, id);
      if (tsSmartUiIcon == null) {
        break missingId;
      }

      id = R.id.ts_smart_ui_regular_title;
      TSSmartUITitleTextView tsSmartUiRegularTitle = ViewBindings.findChildViewById(rootView, id);
      if (tsSmartUiRegularTitle == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; otherwise this cast and the one below throw
      // ClassCastException instead of the missing-view exception.
      ConstraintLayout tsSmartUiSessionExpiredContainer = (ConstraintLayout) rootView;

      return new TsSmartUiRetryViewBinding((ConstraintLayout) rootView, tsSmartUiCustomerMessage,
          tsSmartUiDescription, tsSmartUiIcon, tsSmartUiRegularTitle, tsSmartUiSessionExpiredContainer);
    }
    // Reached only through a break; getResourceName turns the numeric id into a readable name for
    // the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
