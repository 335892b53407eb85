/*
 * Camera state for capturing the document's back side. The base class reads its imageType to pick
 * the detection request and to rebuild this state with new feedback.
 */
package com.obridex.identityverification.logic.states.camera

import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.DetectImageFeedback
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType

internal class TSBackCameraState(private val detectImageFeedback: DetectImageFeedback?,
                                 private val firstTimeShownScreen: Boolean,
                                 cameraImageDetectionProvider: TSCameraImageDetectionProvider): TSCameraState(cameraImageDetectionProvider) {

    override val imageType: CameraImageTypes
        get() = CameraImageTypes.DocumentBack

    /**
     * Built fresh on each read from the constructor values, so it carries the feedback and
     * first-shown flag this instance was created with.
     */
    override val verifyStateType: UIVerifyStateType
        get() = UIVerifyStateType.BackSideTSCamera(detectImageFeedback, firstTimeShownScreen)

    /**
     * Returns the same back-side camera state as verifyStateType, with identical feedback and
     * flag.
     */
    override val nextStepStateType: UIVerifyStateType
        get() = UIVerifyStateType.BackSideTSCamera(detectImageFeedback, firstTimeShownScreen)
}
