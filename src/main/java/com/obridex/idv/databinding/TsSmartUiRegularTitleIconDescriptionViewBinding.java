/*
 * Wraps the ts_smart_ui_regular_title_icon_description_view layout, a ConstraintLayout root
 * holding an icon ImageView, a title text view and a description text view. inflate creates the
 * tree and passes its root to bind. bind finds the three views in order and throws on the first
 * one absent. The fields then give callers typed access to the icon, title and description.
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
 * A class used to inflate R.layout.ts_smart_ui_regular_title_icon_description_view.
 */
public final class TsSmartUiRegularTitleIconDescriptionViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tsSmartUiRegularIcon;

  @NonNull
  public final TSSmartUITitleTextView tsSmartUiRegularTitle;

  @NonNull
  public final TSSmartUIContentTextView tsSmartUiRegularDescription;

  private TsSmartUiRegularTitleIconDescriptionViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tsSmartUiRegularIcon,
      @NonNull TSSmartUITitleTextView tsSmartUiRegularTitle,
      @NonNull TSSmartUIContentTextView tsSmartUiRegularDescription) {
    this.rootView = rootView;
    this.tsSmartUiRegularIcon = tsSmartUiRegularIcon;
    this.tsSmartUiRegularTitle = tsSmartUiRegularTitle;
    this.tsSmartUiRegularDescription = tsSmartUiRegularDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TsSmartUiRegularTitleIconDescriptionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TsSmartUiRegularTitleIconDescriptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate hands back the ConstraintLayout root that bind casts and stores.
    View root = inflater.inflate(R.layout.ts_smart_ui_regular_title_icon_description_view, parent, false);
    if (attachToParent) {
      // Adding here instead of inside inflate keeps the returned root unchanged; parent must not
      // be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TsSmartUiRegularTitleIconDescriptionViewBinding bind(@NonNull View rootView) {
    int id;
    // Order is icon, title, description; each null breaks out with id set to the view just sought.
    missingId: {
      id = R.id.ts_smart_ui_regular_icon;
      ImageView tsSmartUiRegularIcon = ViewBindings.findChildViewById(rootView, id);
      if (tsSmartUiRegularIcon == null) {
        break missingId;
      }

      id = R.id.ts_smart_ui_regular_title;
      TSSmartUITitleTextView tsSmartUiRegularTitle = ViewBindings.findChildViewById(rootView, id);
      if (tsSmartUiRegularTitle == null) {
        break missingId;
      }

      id = R.id.ts_smart_ui_regular_description;
      TSSmartUIContentTextView tsSmartUiRegularDescription = ViewBindings.findChildViewById(rootView, id);
      if (tsSmartUiRegularDescription == null) {
        break missingId;
      }

      // All three lookups have succeeded by this point, so no field of the result is null.
      return new TsSmartUiRegularTitleIconDescriptionViewBinding((ConstraintLayout) rootView, tsSmartUiRegularIcon, tsSmartUiRegularTitle, tsSmartUiRegularDescription);
    }
    // For example, if the icon and title exist but the description does not, id is
    // R.id.ts_smart_ui_regular_description and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
