/*
 * Wraps the t_s_vid_wizard_activity_layout layout, a LinearLayout root holding an AppBarLayout, a
 * screen title TextView and a FrameLayout with ID nav_host_fragment. inflate creates the tree and
 * passes its root to bind. bind fills the three fields in order and throws on the first one
 * absent. The resulting object gives typed access to those views for as long as the caller keeps
 * it.
 */
package com.obridex.idv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;
import com.obridex.idv.R;

/**
 * A class used to inflate R.layout.t_s_vid_wizard_activity_layout.
 */
public final class TSVidWizardActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView screenTitle;

  @NonNull
  public final FrameLayout navHostFragment;

  private TSVidWizardActivityLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull TextView screenTitle,
      @NonNull FrameLayout navHostFragment) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.screenTitle = screenTitle;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TSVidWizardActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TSVidWizardActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the LinearLayout root, not parent; adding to parent is
    // done in the next step.
    View root = inflater.inflate(R.layout.t_s_vid_wizard_activity_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TSVidWizardActivityLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go app_bar_layout, then screen_title, then nav_host_fragment; if several are
    // missing, only the first one in that order is reported.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.screen_title;
      TextView screenTitle = ViewBindings.findChildViewById(rootView, id);
      if (screenTitle == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FrameLayout navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      // All three views must be found before this runs, and the root must be a LinearLayout or the
      // cast throws.
      return new TSVidWizardActivityLayoutBinding((LinearLayout) rootView, appBarLayout, screenTitle, navHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
