/*
 * Empty starting step of the verification flow. Start and face-auth actions both call the
 * provider's start, recapture asks the provider for the session status, and image detection yields
 * nothing, so the base class stays in this state. Detect errors here always lead to a developer
 * error state tagged with IDVType.None; it is a network error only for connection errors.
 */
package com.obridex.identityverification.logic.states

import android.graphics.Bitmap

import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.IDVType
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionResponse
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.DetectImageFeedback
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType
import com.obridex.identityverification.logic.statemachine.VerifyState

internal class TSEmptyState(
    private val cameraImageDetectionProvider: TSCameraImageDetectionProvider
) : TSNextStepState(cameraImageDetectionProvider) {
    /**
     * startProcess is ignored here. For example, ConnectionError gives NetworkError(None), and any
     * other feedback gives GenericServerError(None).
     */
    override fun getCurrentStateStateWithDetectImageFeedback(
        detectImageFeedback: DetectImageFeedback,
        startProcess: Boolean
    ): VerifyState {
        return if (detectImageFeedback == DetectImageFeedback.ConnectionError) {
            TSDeveloperErrorState(TSExternalErrors.NetworkError(IDVType.None))
        } else {
            TSDeveloperErrorState(TSExternalErrors.GenericServerError(IDVType.None))
        }
    }

    override val nextStepStateType: UIVerifyStateType
        get() = UIVerifyStateType.Empty

    override suspend fun startAction() = cameraImageDetectionProvider.start()

    /**
     * Face auth starts the provider exactly as a normal start does.
     */
    override suspend fun startFaceAuthAction() = cameraImageDetectionProvider.start()

    override suspend fun detectImageAction(
        image: Bitmap?,
        cameraProviderResponseTime: Long
    ): TSCameraImageDetectionResponse<*>? {
        // A null result makes the base class keep this state unchanged.
        return null
    }

    override fun recaptureAction(): TSCameraImageDetectionResponse<TSSessionStatus> {
        return cameraImageDetectionProvider.checkStatus()
    }
}
