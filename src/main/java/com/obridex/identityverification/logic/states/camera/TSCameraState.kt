/*
 * Shared behaviour for camera capture states. Subclasses supply imageType, and this class uses it
 * for two things: sending a captured bitmap to the detection provider, and creating a fresh state
 * of the same kind that carries new feedback. The recapture, start and face-auth actions produce
 * no response here and return null.
 */
package com.obridex.identityverification.logic.states.camera

import android.graphics.Bitmap
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionResponse
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.DetectImageFeedback
import com.obridex.identityverification.logic.states.TSNextStepState

internal abstract class TSCameraState(private val cameraImageDetectionProvider: TSCameraImageDetectionProvider): TSNextStepState(cameraImageDetectionProvider) {

    abstract val imageType: CameraImageTypes

    /**
     * Returns a new state rather than changing this one. startProcess becomes the first-shown flag
     * for the front and back states, while the selfie state is built without it.
     */
    override fun getCurrentStateStateWithDetectImageFeedback(detectImageFeedback: DetectImageFeedback, startProcess: Boolean): TSCameraState {
        // Because this when is used as an expression, it must cover every CameraImageTypes case,
        // so a new image type needs a branch here.
        return when(imageType){
            CameraImageTypes.DocumentFront -> TSFrontCameraState(
                detectImageFeedback,
                startProcess,
                cameraImageDetectionProvider)
            CameraImageTypes.DocumentBack -> TSBackCameraState(
                detectImageFeedback,
                startProcess,
                cameraImageDetectionProvider)
            CameraImageTypes.Selfie -> TSSelfieCameraState(
                detectImageFeedback,
                cameraImageDetectionProvider)
        }
    }

    override suspend fun detectImageAction(image: Bitmap?, cameraProviderResponseTime: Long): TSCameraImageDetectionResponse<*> {
        // A null bitmap never reaches the provider and yields a DetectError with InternalError
        // feedback.
        return image?.let {
            cameraImageDetectionProvider.detectCameraImage(image, imageType, cameraProviderResponseTime)
        }?:TSCameraImageDetectionResponse.DetectError(DetectImageFeedback.InternalError)
    }

    override fun recaptureAction(): TSCameraImageDetectionResponse<TSSessionStatus>? {
        return null
    }

    override suspend fun startAction(): TSCameraImageDetectionResponse<TSSessionStatus>? {
        return null
    }

    override suspend fun startFaceAuthAction(): TSCameraImageDetectionResponse<TSSessionStatus>? {
        return null
    }
}
