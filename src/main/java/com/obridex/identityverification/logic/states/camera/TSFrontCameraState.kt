/*
 * Fixes the camera step to the DocumentFront image type. Both the current and the next UI state
 * are built from the latest upload feedback and the first-time flag. The camera behaviour comes
 * from the TSCameraState base, which gets the provider.
 */
package com.obridex.identityverification.logic.states.camera

import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.DetectImageFeedback
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType

/**
 * Front-side document camera step.
 */
internal class TSFrontCameraState(private val detectImageFeedback: DetectImageFeedback?,
                                  private val firstTimeShownScreen: Boolean,
                                  cameraImageDetectionProvider: TSCameraImageDetectionProvider): TSCameraState(cameraImageDetectionProvider) {

    override val imageType: CameraImageTypes
        get() = CameraImageTypes.DocumentFront

    /**
     * The getter builds a new state object on each read. getTheNextCameraState creates this step
     * with null feedback.
     */
    override val verifyStateType: UIVerifyStateType
        get() = UIVerifyStateType.FrontSideTSCamera(detectImageFeedback, firstTimeShownScreen)

    /**
     * Built from the same two values as verifyStateType, so both read the same screen.
     */
    override val nextStepStateType: UIVerifyStateType
        get() = UIVerifyStateType.FrontSideTSCamera(detectImageFeedback, firstTimeShownScreen)
}
