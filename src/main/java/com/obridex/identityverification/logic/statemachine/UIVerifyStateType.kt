package com.obridex.identityverification.logic.statemachine

import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.DetectImageFeedback
import kotlin.random.Random

/**
 * List the possible UI screens and contains the required information for building the UI for all theses screens.
 * Moreover, it contains also errors and screens which need to be presented a result of a completed action.
 */
internal sealed class UIVerifyStateType {

    /**
     * Uses the base equals and hashCode, so Empty is not equal even to itself and hashes
     * differently on every call.
     */
    object Empty : UIVerifyStateType()

    /**
     * Data subclasses generate their own equals and hashCode, because the base overrides are not
     * final, so these compare by fields.
     */
    data class Completed(val cameraImageDetectionProvider: TSCameraImageDetectionProvider) : UIVerifyStateType()

    data class DeveloperError(val externalErrors: TSExternalErrors) : UIVerifyStateType()

    data class SessionClosedByUser(val cameraImageTypes: CameraImageTypes) : UIVerifyStateType()

    data class FrontSideTSCamera(val detectImageFeedback: DetectImageFeedback?, val startProcess: Boolean) : UIVerifyStateType(), TSCameraState {
        /**
         * Fixed per screen and declared in the body, so the generated equals ignores it.
         */
        override val cameraImageType: CameraImageTypes
            get() = CameraImageTypes.DocumentFront
    }

    data class BackSideTSCamera(val detectImageFeedback: DetectImageFeedback?, val firstTimeShownScreen: Boolean) : UIVerifyStateType(), TSCameraState {

        override val cameraImageType: CameraImageTypes
            get() = CameraImageTypes.DocumentBack

    }

    data class SelfieTSCamera(val detectImageFeedback: DetectImageFeedback?) : UIVerifyStateType(), TSCameraState {

        override val cameraImageType: CameraImageTypes
            get() = CameraImageTypes.Selfie

    }

    /**
     * Random hash, so that two states without own data are never treated as the same value.
     */
    override fun hashCode(): Int {
        // A new value on each call, even for the same instance.
        return Random.nextInt()
    }

    /**
     * Never equal, so that repeating a state without own data always counts as a change.
     */
    override fun equals(other: Any?): Boolean {
        return false
    }
}
