/*
 * Fixes the camera step to the Selfie image type. Both UI states are built from the latest upload
 * feedback alone, since this step takes no first-time flag. The camera behaviour comes from the
 * TSCameraState base.
 */
package com.obridex.identityverification.logic.states.camera

import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.DetectImageFeedback
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType

/**
 * Selfie camera step.
 */
internal class TSSelfieCameraState(private val detectImageFeedback: DetectImageFeedback?,
                                   cameraImageDetectionProvider: TSCameraImageDetectionProvider): TSCameraState(cameraImageDetectionProvider) {

    override val imageType: CameraImageTypes
        get() = CameraImageTypes.Selfie

    /**
     * getTheNextCameraState creates this step with null feedback, so the first screen carries
     * none.
     */
    override val verifyStateType: UIVerifyStateType
        get() = UIVerifyStateType.SelfieTSCamera(detectImageFeedback)

    override val nextStepStateType: UIVerifyStateType
        get() = UIVerifyStateType.SelfieTSCamera(detectImageFeedback)
}
