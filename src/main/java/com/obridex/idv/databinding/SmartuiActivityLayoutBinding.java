/*
 * View binding for the smart UI activity layout. It inflates the layout and resolves its one
 * required child, the preparation fragment container, and fails at once if that child is absent.
 * Both inflate overloads end in bind, which is the only place where the lookup happens.
 */
package com.obridex.idv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obridex.idv.R;

/**
 * A class used to inflate R.layout.smartui_activity_layout.
 */
public final class SmartuiActivityLayoutBinding implements ViewBinding {
  /**
   * The layout's root must be a FrameLayout; bind casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout preparationFragmentContainer;

  private SmartuiActivityLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout preparationFragmentContainer) {
    this.rootView = rootView;
    this.preparationFragmentContainer = preparationFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmartuiActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmartuiActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the root returned is the layout's own root; it is
    // added to the parent afterwards. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.smartui_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartuiActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: break skips the return and falls through to build the error from the id's
    // resource name.
    missingId: {
      id = R.id.preparation_fragment_container;
      FrameLayout preparationFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (preparationFragmentContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new SmartuiActivityLayoutBinding((FrameLayout) rootView, preparationFragmentContainer);
    }
    // Gives the full resource name, for example "<package>:id/preparation_fragment_container", so
    // the message names exactly which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
