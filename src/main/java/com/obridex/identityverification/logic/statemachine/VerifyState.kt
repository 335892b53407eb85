package com.obridex.identityverification.logic.statemachine

import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.states.camera.TSBackCameraState
import com.obridex.identityverification.logic.states.camera.TSFrontCameraState
import com.obridex.identityverification.logic.states.camera.TSSelfieCameraState

/**
 * A state of the verification state machine: the screen it shows and the state an action leads to.
 */
internal interface VerifyState {
    val verifyStateType: UIVerifyStateType
    suspend fun consumeAction(action: VerifyAction): VerifyState
}

/**
 * A screen type that shows the camera for one image type.
 */
interface TSCameraState {
    val cameraImageType: CameraImageTypes
}

/**
 * The camera state for the first image still missing, or null when none is missing.
 */
internal fun getTheNextCameraState(
    missingImages: List<CameraImageTypes>,
    cameraImageDetectionProvider: TSCameraImageDetectionProvider,
    firstTimeShownScreen: Boolean
): NextCameraDetails? {
    val imageType = missingImages.firstOrNull() ?: return null
    val state: VerifyState = when (imageType) {
        CameraImageTypes.DocumentFront -> TSFrontCameraState(null, firstTimeShownScreen, cameraImageDetectionProvider)
        CameraImageTypes.DocumentBack -> TSBackCameraState(null, firstTimeShownScreen, cameraImageDetectionProvider)
        CameraImageTypes.Selfie -> TSSelfieCameraState(null, cameraImageDetectionProvider)
    }
    return NextCameraDetails(state, imageType)
}
