/*
 * Wraps a camera view supplied by the subclass in a preview container and starts the camera
 * whenever the screen content is updated. Access runs through two lazy properties: baseView reads
 * baseContentView, and baseContentView configures concurrentCameraView on first use. Both use
 * requireActivity or requireContext, so they must not be read before the fragment is attached. The
 * concrete container type is chosen from the runtime type of the camera view.
 */
package com.obridex.identityverification.ui.fragments.camera

import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.camera.TSCameraViewListener
import com.obridex.identityverification.ui.customviews.TSPreviewView
import com.obridex.identityverification.ui.customviews.preview.TSDocumentPreviewView
import com.obridex.identityverification.ui.customviews.preview.TSSelfiePreviewView
import com.obridex.identityverification.ui.customviews.preview.camera.TSCameraView
import com.obridex.identityverification.ui.customviews.preview.camera.TSSelfieCameraView
import com.obridex.identityverification.ui.fragments.TSBaseFragment

/**
 * Generic camera fragment showing a camera preview
 *
 */
abstract class TSCameraFragment<SCREEN_STATE : TSScreenState, CAMERA_CONTENT : TSCameraView<SCREEN_STATE>> :
    TSBaseFragment<SCREEN_STATE, CAMERA_CONTENT, TSPreviewView<SCREEN_STATE, CAMERA_CONTENT>>() {

    abstract val concurrentCameraView: CAMERA_CONTENT

    /**
     * Built once, on first access. The safe cast leaves cameraViewListener null when the host
     * activity does not implement TSCameraViewListener, instead of throwing.
     */
    override val baseContentView: CAMERA_CONTENT by lazy {
        concurrentCameraView.apply {
            cameraViewListener = requireActivity() as? TSCameraViewListener
            setCameraActionsCallback(CameraActionsCallbackImpl(this@TSCameraFragment))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override val baseView: TSPreviewView<SCREEN_STATE, CAMERA_CONTENT> by lazy {
        // A TSSelfieCameraView gets a selfie preview, and any other camera view gets a document
        // preview. The casts are unchecked because both branches are built with the fragment's own
        // generic parameters.
        baseContentView.let {
            if (it is TSSelfieCameraView) TSSelfiePreviewView<SCREEN_STATE, CAMERA_CONTENT>(requireContext()) as TSPreviewView<SCREEN_STATE, CAMERA_CONTENT>
            else TSDocumentPreviewView<SCREEN_STATE, CAMERA_CONTENT>(requireContext()) as TSPreviewView<SCREEN_STATE, CAMERA_CONTENT>
        }
    }

    override fun updateContent(screenState: SCREEN_STATE) {
        super.updateContent(screenState)
        // Runs after the base update, with the use case taken from the configured camera view.
        baseView.startCamera(requireActivity(), baseContentView.useCase)
    }
}
