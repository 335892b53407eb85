/*
 * Wraps the ts_smart_ui_fragment layout, a ConstraintLayout root holding an icon ImageView, an
 * inner ConstraintLayout with ID smart_ui_screen_container and a continue button. inflate creates
 * the tree and passes its root to bind. bind resolves the three IDs in order and throws naming the
 * first one absent. The inner container is a separate child view, not the root, so it and
 * getRoot() are different objects.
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
import com.obridex.identityverification.ui.smartui.views.buttons.SmartUIButton;
import com.obridex.idv.R;

/**
 * A class used to inflate R.layout.ts_smart_ui_fragment.
 */
public final class TsSmartUiFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView smartUiScreenContainerIcon;

  /**
   * Found by ID below the root, unlike getRoot(); both are ConstraintLayouts, but they are
   * different views.
   */
  @NonNull
  public final ConstraintLayout smartUiScreenContainer;

  @NonNull
  public final SmartUIButton smartUiScreenContainerContinueButton;

  private TsSmartUiFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView smartUiScreenContainerIcon,
      @NonNull ConstraintLayout smartUiScreenContainer,
      @NonNull SmartUIButton smartUiScreenContainerContinueButton) {
    this.rootView = rootView;
    this.smartUiScreenContainerIcon = smartUiScreenContainerIcon;
    this.smartUiScreenContainer = smartUiScreenContainer;
    this.smartUiScreenContainerContinueButton = smartUiScreenContainerContinueButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TsSmartUiFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TsSmartUiFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is this layout's root, not parent.
    View root = inflater.inflate(R.layout.ts_smart_ui_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TsSmartUiFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.smart_ui_screen_container_icon;
      ImageView smartUiScreenContainerIcon = ViewBindings.findChildViewById(rootView, id);
      if (smartUiScreenContainerIcon == null) {
        break missingId;
      }

      // Looked up only after the icon is found; if both are missing, the error names the icon.
      id = R.id.smart_ui_screen_container;
      ConstraintLayout smartUiScreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (smartUiScreenContainer == null) {
        break missingId;
      }

      id = R.id.smart_ui_screen_container_continue_button;
      SmartUIButton smartUiScreenContainerContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (smartUiScreenContainerContinueButton == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // ConstraintLayout.
      return new TsSmartUiFragmentBinding((ConstraintLayout) rootView, smartUiScreenContainerIcon, smartUiScreenContainer, smartUiScreenContainerContinueButton);
    }
    // This runs only after a break, with id holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
