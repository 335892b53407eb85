/*
 * Wraps the t_s_camera_loading_view layout, whose root is a FrameLayout holding a ProgressBar with
 * ID progressBar. inflate builds the view tree and hands its root to bind. bind finds the bar
 * among the root's children and stores both views. A layout without that ID makes bind throw
 * instead of returning an object with a null field.
 */
package com.obridex.idv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obridex.idv.R;

/**
 * A class used to inflate R.layout.t_s_camera_loading_view.
 */
public final class TSCameraLoadingViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  private TSCameraLoadingViewBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TSCameraLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TSCameraLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the returned view is the layout root rather than parent.
    View root = inflater.inflate(R.layout.t_s_camera_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TSCameraLoadingViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Only the root's children are searched, so the bar is never the root itself; the cast fails
      // if the root is not a FrameLayout.
      return new TSCameraLoadingViewBinding((FrameLayout) rootView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the "package:type/entry" form, so the message names the missing view's
    // ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
