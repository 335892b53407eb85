/*
 * Binds the icon-with-title layout. inflate builds the view tree and hands it to bind, which finds
 * the inner ConstraintLayout, the icon and the title by id. If any of them is absent, bind throws
 * with that view's resource name. Unlike in the retry binding, constraintLayout here is a separate
 * child found by lookup, not the root itself.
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

import com.obridex.identityverification.ui.smartui.views.textviews.TSSmartUITitleTextView;
import com.obridex.idv.R;

/**
 * A class used to inflate R.layout.view_icon_with_text.
 */
public final class ViewIconWithTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child found by id inside the root, distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView tsIcon;

  @NonNull
  public final TSSmartUITitleTextView tsTitle;

  private ViewIconWithTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView tsIcon,
      @NonNull TSSmartUITitleTextView tsTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.tsIcon = tsIcon;
    this.tsTitle = tsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIconWithTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIconWithTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so that parent can still supply layout params; passing true for
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_icon_with_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIconWithTextBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first missing view, so only the first absent id
    // is reported even when several are missing.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.ts_icon;
      ImageView tsIcon = ViewBindings.findChildViewById(rootView, id);
      if (tsIcon == null) {
        break missingId;
      }

      id = R.id.ts_title;
      TSSmartUITitleTextView tsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tsTitle == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws.
      return new ViewIconWithTextBinding((ConstraintLayout) rootView, constraintLayout, tsIcon,
          tsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
