/*
 * Wraps the ts_smart_ui_details_list_view layout, a ConstraintLayout root holding a title text
 * view, a subtitle text view and a RecyclerView. inflate creates the view tree and passes its root
 * to bind. bind resolves those three IDs in order and throws on the first one that is absent.
 * Callers get the list and its headings as typed fields, while filling the list is left to them.
 */
package com.obridex.idv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obridex.identityverification.ui.smartui.views.textviews.TSSmartUIContentTextView;
import com.obridex.identityverification.ui.smartui.views.textviews.TSSmartUITitleTextView;
import com.obridex.idv.R;

/**
 * A class used to inflate R.layout.ts_smart_ui_details_list_view.
 */
public final class TsSmartUiDetailsListViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TSSmartUITitleTextView tsSmartUiDetailsListTitle;

  @NonNull
  public final TSSmartUIContentTextView tsSmartUiDetailsListSubTitle;

  /**
   * Only the RecyclerView view is bound here; no adapter or layout manager is set by this class.
   */
  @NonNull
  public final RecyclerView tsSmartUiDetailsList;

  private TsSmartUiDetailsListViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TSSmartUITitleTextView tsSmartUiDetailsListTitle,
      @NonNull TSSmartUIContentTextView tsSmartUiDetailsListSubTitle,
      @NonNull RecyclerView tsSmartUiDetailsList) {
    this.rootView = rootView;
    this.tsSmartUiDetailsListTitle = tsSmartUiDetailsListTitle;
    this.tsSmartUiDetailsListSubTitle = tsSmartUiDetailsListSubTitle;
    this.tsSmartUiDetailsList = tsSmartUiDetailsList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TsSmartUiDetailsListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TsSmartUiDetailsListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout root, which bind requires, whatever parent is
    // passed.
    View root = inflater.inflate(R.layout.ts_smart_ui_details_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TsSmartUiDetailsListViewBinding bind(@NonNull View rootView) {
    int id;
    // Order is title, subtitle, list; a null at any step skips the constructor and lands on the
    // throw with id set to that step's ID.
    missingId: {
      id = R.id.ts_smart_ui_details_list_title;
      TSSmartUITitleTextView tsSmartUiDetailsListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tsSmartUiDetailsListTitle == null) {
        break missingId;
      }

      id = R.id.ts_smart_ui_details_list_sub_title;
      TSSmartUIContentTextView tsSmartUiDetailsListSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tsSmartUiDetailsListSubTitle == null) {
        break missingId;
      }

      id = R.id.ts_smart_ui_details_list;
      RecyclerView tsSmartUiDetailsList = ViewBindings.findChildViewById(rootView, id);
      if (tsSmartUiDetailsList == null) {
        break missingId;
      }

      // Reached only when all three are non-null; the root must be a ConstraintLayout or the cast
      // throws.
      return new TsSmartUiDetailsListViewBinding((ConstraintLayout) rootView, tsSmartUiDetailsListTitle, tsSmartUiDetailsListSubTitle, tsSmartUiDetailsList);
    }
    // getResourceName turns the numeric id back into its "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
