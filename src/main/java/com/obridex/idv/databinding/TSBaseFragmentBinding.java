/*
 * Wraps the t_s_base_fragment layout in an object that holds its root FrameLayout and the
 * FrameLayout with ID base_fragment_container. Both inflate overloads end in bind. bind looks the
 * container up below the root and either returns the filled object or throws with the ID's
 * resource name. Callers read the views from the fields instead of searching the view tree again.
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
 * A class used to inflate R.layout.t_s_base_fragment.
 */
public final class TSBaseFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout baseFragmentContainer;

  private TSBaseFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout baseFragmentContainer) {
    this.rootView = rootView;
    this.baseFragmentContainer = baseFragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TSBaseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TSBaseFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the root take layout parameters from parent,
    // while inflate still returns the layout's own root, which bind needs; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.t_s_base_fragment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TSBaseFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.base_fragment_container;
      FrameLayout baseFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseFragmentContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a FrameLayout.
      return new TSBaseFragmentBinding((FrameLayout) rootView, baseFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
