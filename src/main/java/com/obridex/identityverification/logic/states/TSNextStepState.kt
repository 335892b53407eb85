/*
 * Shared base for steps that drive the camera image detection provider. consumeAction sends each
 * VerifyAction to a subclass hook (start, face auth, detection or recapture), then maps the
 * provider's response to the next VerifyState. A null response keeps the current state. Success
 * goes through nextState, which picks completion, a front, back or selfie camera state, or an
 * error. DetectError goes back to the subclass, and Error becomes a developer error state. Before
 * any camera state is entered the camera permission is checked, and a missing permission becomes a
 * CameraPermissionRequired error.
 */
package com.obridex.identityverification.logic.states

import android.content.Context
import android.graphics.Bitmap

import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.IDVType
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionResponse
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.DetectImageFeedback
import com.obridex.identityverification.logic.statemachine.TSCameraState
import com.obridex.identityverification.logic.statemachine.getTheNextCameraState
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType
import com.obridex.identityverification.logic.statemachine.VerifyAction
import com.obridex.identityverification.logic.statemachine.VerifyState
import com.obridex.identityverification.logic.statemachine.checks.TSRulesChecker
import com.obridex.identityverification.logic.statemachine.checks.camera.TSCameraPermissionCheck
import com.obridex.identityverification.logic.states.camera.TSBackCameraState
import com.obridex.identityverification.logic.states.camera.TSFrontCameraState
import com.obridex.identityverification.logic.states.camera.TSSelfieCameraState

internal abstract class TSNextStepState(
    private val cameraImageDetectionProvider: TSCameraImageDetectionProvider
) : VerifyState {

    /**
     * Read once at construction from the provider, and used to tag every generic or permission
     * error this base creates.
     */
    private val idvType: IDVType = cameraImageDetectionProvider.idvType

    /**
     * Subclasses supply their UI type here. verifyStateType forwards to it, and closing by the
     * user inspects it to decide whether a camera step was open.
     */
    abstract val nextStepStateType: UIVerifyStateType

    override val verifyStateType: UIVerifyStateType
        get() {
            return this.nextStepStateType
        }

    /**
     * Called for DetectError responses. startProcess is true when the response came from start,
     * face auth or recapture, and false when it came from image detection.
     */
    abstract fun getCurrentStateStateWithDetectImageFeedback(
        detectImageFeedback: DetectImageFeedback, startProcess: Boolean
    ): VerifyState

    abstract suspend fun startAction(): TSCameraImageDetectionResponse<*>?

    abstract suspend fun startFaceAuthAction(): TSCameraImageDetectionResponse<*>?

    abstract suspend fun detectImageAction(
        image: Bitmap?,
        cameraProviderResponseTime: Long
    ): TSCameraImageDetectionResponse<*>?

    abstract fun recaptureAction(): TSCameraImageDetectionResponse<*>?

    override suspend fun consumeAction(action: VerifyAction): VerifyState {
        return when (action) {
            is VerifyAction.Start -> start(action.context)
            is VerifyAction.StartFaceAuth -> startFaceAuth(action.context)
            is VerifyAction.DetectImage -> detectImage(
                action.context,
                action.image,
                action.cameraProviderResponseTime
            )
            is VerifyAction.Recapture -> recapture(action.context)
            is VerifyAction.CloseSessionByUser -> {
                // Only a camera step knows which image type was being captured, so closing any
                // other step becomes a generic server error.
                when (val state = nextStepStateType) {
                    is TSCameraState -> TSSessionClosedByUser(state.cameraImageType)
                    else -> TSDeveloperErrorState(TSExternalErrors.GenericServerError(idvType))
                }
            }
        }
    }

    /**
     * Each private handler falls back to this when its action yields null.
     */
    private suspend fun start(context: Context): VerifyState {
        return this.startAction()?.let { cameraImageDetectionResponse ->
            consumeResult(context, cameraImageDetectionResponse, true)
        } ?: this
    }

    /**
     * This also goes through startAction, with the same first-time flag as start.
     */
    private suspend fun startFaceAuth(context: Context): VerifyState {
        return this.startAction()?.let { cameraImageDetectionResponse ->
            consumeResult(context, cameraImageDetectionResponse, true)
        } ?: this
    }

    private suspend fun detectImage(
        context: Context,
        image: Bitmap?,
        cameraProviderResponseTime: Long
    ): VerifyState {
        // Detection passes false as firstTimeShownScreen, unlike the other three actions.
        return this.detectImageAction(image, cameraProviderResponseTime)
            ?.let { cameraImageDetectionResponse ->
                consumeResult(context, cameraImageDetectionResponse, false)
            } ?: this
    }

    private fun recapture(context: Context): VerifyState {
        return this.recaptureAction()?.let { cameraImageDetectionResponse ->
            consumeResult(context, cameraImageDetectionResponse, true)
        } ?: this
    }

    private fun consumeResult(
        context: Context,
        cameraImageDetectionResponse: TSCameraImageDetectionResponse<*>,
        firstTimeShownScreen: Boolean
    ): VerifyState {
        return when (cameraImageDetectionResponse) {
            is TSCameraImageDetectionResponse.Success<*> -> {
                val completed = cameraImageDetectionResponse.completed
                val uploadImageFeedback = cameraImageDetectionResponse.uploadImageFeedback
                val customFeedback = cameraImageDetectionResponse.customFeedback
                val missingImages = cameraImageDetectionResponse.missingImages
                // On success the caller's flag is replaced: firstTimeShownScreen becomes true only
                // when the upload feedback is Ok.
                nextState(
                    context,
                    completed,
                    uploadImageFeedback,
                    customFeedback,
                    missingImages,
                    uploadImageFeedback == DetectImageFeedback.Ok
                )
            }
            is TSCameraImageDetectionResponse.DetectError -> {
                this.getCurrentStateStateWithDetectImageFeedback(
                    cameraImageDetectionResponse.detectImageFeedback,
                    firstTimeShownScreen
                )
            }
            is TSCameraImageDetectionResponse.Error -> {
                TSDeveloperErrorState(cameraImageDetectionResponse.externalErrors)
            }
        }
    }

    private fun nextState(
        context: Context,
        completed: Boolean,
        uploadImageFeedback: DetectImageFeedback?,
        customFeedback: String?,
        missingImages: List<CameraImageTypes>?,
        firstTimeShownScreen: Boolean
    ): VerifyState {
        // Completion wins over any feedback or missing-image list.
        if (completed) {
            return TSCompletedState(cameraImageDetectionProvider)
        }

        // A success without upload feedback falls through to the run block below and becomes a
        // generic server error.
        uploadImageFeedback?.let { uploadFeedback ->
            val nextStepStateType = if (uploadFeedback == DetectImageFeedback.Ok) {
                // With Ok feedback the next camera is derived from the missing images. A null
                // list, or no state returned from getTheNextCameraState, leaves null.
                missingImages?.let { nextCameraImageTypeList ->
                    getTheNextCameraState(
                        nextCameraImageTypeList,
                        cameraImageDetectionProvider,
                        firstTimeShownScreen
                    )?.state?.verifyStateType
                }
            } else {
                // Non-Ok feedback keeps the current UI type, so the same camera step is rebuilt
                // with the new feedback.
                this.verifyStateType
            }

            // The permission check runs for any camera type, including a repeat of the current
            // one, and an exception thrown inside the check counts as a failure.
            if (nextStepStateType is TSCameraState) {
                if (!TSRulesChecker.checkValidation(TSCameraPermissionCheck(context))) {
                    return TSDeveloperErrorState(
                        TSExternalErrors.CameraPermissionRequired(
                            nextStepStateType.cameraImageType, idvType
                        )
                    )
                }
            }
            // For example, non-Ok feedback on a FrontSideTSCamera step yields a fresh
            // TSFrontCameraState carrying that feedback. A null type yields a generic error, and
            // any other type keeps this state. The selfie state gets no first-time flag.
            return when (nextStepStateType) {
                is UIVerifyStateType.FrontSideTSCamera -> TSFrontCameraState(
                    uploadFeedback, firstTimeShownScreen, cameraImageDetectionProvider
                )
                is UIVerifyStateType.SelfieTSCamera -> TSSelfieCameraState(
                    uploadFeedback, cameraImageDetectionProvider
                )
                is UIVerifyStateType.BackSideTSCamera -> TSBackCameraState(
                    uploadFeedback, firstTimeShownScreen, cameraImageDetectionProvider
                )
                null -> TSDeveloperErrorState(TSExternalErrors.GenericServerError(idvType))
                else -> this
            }
        } ?: run {
            return TSDeveloperErrorState(TSExternalErrors.GenericServerError(idvType))
        }
    }
}
