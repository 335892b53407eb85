/*
 * Wraps the t_s_camera_view_layout layout, whose ConstraintLayout root holds a camera FrameLayout,
 * a footer, a title, a description, an error container with its message, and a take-picture
 * button. inflate creates the tree and passes its root to bind. bind resolves seven IDs in a fixed
 * order and stops at the first one absent. The root is stored twice, as the private root and as
 * cameraContainer, so both names refer to one view object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obridex.identityverification.ui.buttons.TSTakePictureButton;
import com.obridex.idv.R;

/**
 * A class used to inflate R.layout.t_s_camera_view_layout.
 * The root is also exposed as cameraContainer.
 */
public final class TSCameraViewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout cameraScreen;

  @NonNull
  public final ConstraintLayout cameraFooter;

  @NonNull
  public final TextView tsCameraScreenTitle;

  @NonNull
  public final TextView tsCameraScreenDescription;

  @NonNull
  public final LinearLayout errorMsgContainer;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TSTakePictureButton takePicture;

  /**
   * Holds the same object as rootView, so getRoot() and this field return one view.
   */
  @NonNull
  public final ConstraintLayout cameraContainer;

  private TSCameraViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cameraScreen,
      @NonNull ConstraintLayout cameraFooter,
      @NonNull TextView tsCameraScreenTitle,
      @NonNull TextView tsCameraScreenDescription,
      @NonNull LinearLayout errorMsgContainer,
      @NonNull TextView errorMessage,
      @NonNull TSTakePictureButton takePicture,
      @NonNull ConstraintLayout cameraContainer) {
    this.rootView = rootView;
    this.cameraScreen = cameraScreen;
    this.cameraFooter = cameraFooter;
    this.tsCameraScreenTitle = tsCameraScreenTitle;
    this.tsCameraScreenDescription = tsCameraScreenDescription;
    this.errorMsgContainer = errorMsgContainer;
    this.errorMessage = errorMessage;
    this.takePicture = takePicture;
    this.cameraContainer = cameraContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TSCameraViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TSCameraViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only supplies layout parameters; attach stays false so the layout root comes
    // back for bind.
    View root = inflater.inflate(R.layout.t_s_camera_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TSCameraViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one shared failure path: each null lookup breaks out with id still
    // set to the ID that was just tried.
    missingId: {
      id = R.id.camera_screen;
      FrameLayout cameraScreen = ViewBindings.findChildViewById(rootView, id);
      if (cameraScreen == null) {
        break missingId;
      }

      id = R.id.camera_footer;
      ConstraintLayout cameraFooter = ViewBindings.findChildViewById(rootView, id);
      if (cameraFooter == null) {
        // For example, if camera_screen is found but camera_footer is not, id equals
        // R.id.camera_footer here, so the message names camera_footer.
        break missingId;
      }

      id = R.id.ts_camera_screen_title;
      TextView tsCameraScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tsCameraScreenTitle == null) {
        break missingId;
      }

      id = R.id.ts_camera_screen_description;
      TextView tsCameraScreenDescription = ViewBindings.findChildViewById(rootView, id);
      if (tsCameraScreenDescription == null) {
        break missingId;
      }

      id = R.id.error_msg_container;
      LinearLayout errorMsgContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgContainer == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.take_picture;
      TSTakePictureButton takePicture = ViewBindings.findChildViewById(rootView, id);
      if (takePicture == null) {
        break missingId;
      }

      // No lookup is done for the container because it is the root itself, so this step cannot
      // fail, though the cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout cameraContainer = (ConstraintLayout) rootView;

      return new TSCameraViewLayoutBinding((ConstraintLayout) rootView, cameraScreen, cameraFooter, tsCameraScreenTitle, tsCameraScreenDescription, errorMsgContainer, errorMessage, takePicture, cameraContainer);
    }
    // This is reached only through a break, never after the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
