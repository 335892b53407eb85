/*
 * Runs the user-interaction step of identity verification: it starts the UI, relays UI states and
 * camera capture events to subscribers, and works out the next system state. Three coroutines
 * launched at construction on the given scope with Dispatchers.IO read the UI state flow and the
 * two camera flows, and copy each value into a shared flow with no replay. The UI collector also
 * emits user parameters and status or error notices, and completes a deferred with the next state.
 * start() launches the UI and then suspends on that deferred until the UI completes, reports a
 * developer error or is closed by the user.
 */
package com.obridex.identityverification.manager.systemstatemanager.systemstates

import android.app.Application
import android.content.Context
import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.logic.imagedetction.IDVType
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType
import com.obridex.identityverification.manager.systemstatemanager.SystemVerifyAction
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager.SystemState
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager.TSCameraCaptureDetails
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager.TSCameraCaptureResult
import com.obridex.identityverification.manager.systemstatemanager.TSSystemVerifyState
import com.obridex.identityverification.manager.systemstatemanager.toIDVType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class ITSUserInteractionSystemState(
    private val context: Context,
    private val cameraImageDetectionProvider: TSCameraImageDetectionProvider,
    uiScope: CoroutineScope,
    private val verifyStateFlow: Flow<UIVerifyStateType>,
    private val startUIAction: () -> Unit,
    override val comeFrom: TSSystemVerifyState.ComeFrom
) : TSSystemVerifyState(),
    TSNotifyUserParameters, ITSUIState, ITSCameraCapture, ITSCameraCaptureResult {

    /**
     * Only the capture collector reads and sets this flag, so the Capturing status is sent once
     * per instance, not once per image.
     */
    private var imageRecognitionHasBeenPerformedAtLeastOnce = false

    /**
     * Worked out once from comeFrom and used in the Capturing and CanceledSessionByUser statuses
     * below.
     */
    private val idvType: IDVType = comeFrom.toIDVType()

    override val systemVerifyStateType: SystemState
        get() = SystemState.UserInteraction

    /**
     * With replay = 0, a subscriber gets only values emitted after it subscribes. The same holds
     * for the three flows below.
     */
    private val _verifyUserParameters = MutableSharedFlow<UserParameters>(replay = 0)
    override var verifyUserParameters: SharedFlow<UserParameters> = _verifyUserParameters.asSharedFlow()

    private val _uiState = MutableSharedFlow<UIVerifyStateType>(replay = 0)
    override var uiState: SharedFlow<UIVerifyStateType> = _uiState.asSharedFlow()

    private val _cameraCapture = MutableSharedFlow<TSCameraCaptureDetails>(replay = 0)
    override var cameraCapture: SharedFlow<TSCameraCaptureDetails> = _cameraCapture.asSharedFlow()

    private val _cameraCaptureResult = MutableSharedFlow<TSCameraCaptureResult>(replay = 0)
    override val cameraCaptureResult: SharedFlow<TSCameraCaptureResult> = _cameraCaptureResult.asSharedFlow()

    /**
     * Completed with the next state once the UI flow completes, reports a developer error
     * or is closed by the user.
     */
    private val initialized = CompletableDeferred<TSSystemVerifyState>()

    /**
     * These collectors start as soon as the object is built, before start() is called, so UI and
     * camera events that arrive early are already forwarded.
     */
    init {
        uiScope.launch(Dispatchers.IO) {
            // Every UI state is sent to uiState before the switch below, so subscribers also see
            // the terminal states that complete the deferred.
            verifyStateFlow.collect { uiVerifyStateType ->
                _uiState.emit(uiVerifyStateType)
                when (uiVerifyStateType) {
                    is UIVerifyStateType.Empty -> {}

                    is UIVerifyStateType.SelfieTSCamera -> notifyUserParameters()

                    is UIVerifyStateType.FrontSideTSCamera -> notifyUserParameters()

                    is UIVerifyStateType.BackSideTSCamera -> notifyUserParameters()

                    is UIVerifyStateType.DeveloperError -> {
                        // For a developer error, the user parameters and the error are both
                        // reported before the deferred is completed. Every comeFrom branch ends in
                        // TSNoneSystemState.
                        notifyUserParameters()
                        notifyIdentityVerificationError(uiVerifyStateType.externalErrors)
                        // CompletableDeferred accepts only its first value, so once one terminal
                        // state has completed it, any later terminal state cannot change the state
                        // start() returns.
                        initialized.complete(
                            when (comeFrom) {
                                is ComeFrom.Start -> TSNoneSystemState()
                                is ComeFrom.StartFaceAuth -> TSNoneSystemState()
                                is ComeFrom.Recapture -> TSNoneSystemState()
                                ComeFrom.None -> TSNoneSystemState()
                            }
                        )
                    }

                    is UIVerifyStateType.SessionClosedByUser -> {
                        // When the user closes the session, every case ends in TSNoneSystemState
                        // except Recapture, which returns to a recapture state built from its own
                        // recaptureParameters.
                        notifyIdentityVerificationStatus(
                            TSSessionStatus.CanceledSessionByUser(idvType),
                        )

                        initialized.complete(
                            when (comeFrom) {
                                is ComeFrom.Start -> TSNoneSystemState()
                                is ComeFrom.StartFaceAuth -> TSNoneSystemState()
                                is ComeFrom.Recapture -> {
                                    TSRecaptureSystemState(
                                        comeFrom.recaptureParameters
                                    )
                                }
                                ComeFrom.None -> TSNoneSystemState()
                            }
                        )
                    }

                    is UIVerifyStateType.Completed -> {
                        // Polling is built from the provider carried in the Completed state, not
                        // from the one passed to this class, and it is given the application
                        // context.
                        initialized.complete(
                            TSPollingSystemState(
                                context.applicationContext as Application,
                                uiVerifyStateType.cameraImageDetectionProvider,
                                comeFrom
                            )
                        )
                    }
                }
            }
        }

        // Capture details are relayed every time; only the first one also sends a Capturing
        // status.
        uiScope.launch(Dispatchers.IO) {
            cameraImageDetectionProvider.detectImagerRecaptured.collect { cameraCaptureDetails ->
                // Report the capturing status only for the first detected image
                if (!imageRecognitionHasBeenPerformedAtLeastOnce) {
                    imageRecognitionHasBeenPerformedAtLeastOnce = true
                    notifyIdentityVerificationStatus(TSSessionStatus.Capturing(idvType))
                }
                _cameraCapture.emit(cameraCaptureDetails)
            }
        }

        // Recognition results are passed through without changes or side effects.
        uiScope.launch(Dispatchers.IO) {
            cameraImageDetectionProvider.detectImagerRecapturedResult.collect { recognizeResult ->
                _cameraCaptureResult.emit(recognizeResult)
            }
        }
    }

    /**
     * Only UIActivityFinished moves to another state: Recapture goes back to a recapture state and
     * every other origin goes to TSNoneSystemState. Every other action keeps this state.
     */
    override suspend fun consumeAction(action: SystemVerifyAction): TSSystemVerifyState {
        return when (action) {
            is SystemVerifyAction.UIActivityFinished -> {
                when (comeFrom) {
                    is ComeFrom.Recapture -> TSRecaptureSystemState(comeFrom.recaptureParameters)
                    ComeFrom.Start -> TSNoneSystemState()
                    ComeFrom.StartFaceAuth -> TSNoneSystemState()
                    ComeFrom.None -> TSNoneSystemState()
                }
            }

            is SystemVerifyAction.PreUserInteraction -> this
            is SystemVerifyAction.UserInteraction -> this
            is SystemVerifyAction.Polling -> this
            is SystemVerifyAction.Completed -> this
            is SystemVerifyAction.Recapture -> this
            is SystemVerifyAction.Start -> this
            is SystemVerifyAction.StartFaceAuth -> this
            is SystemVerifyAction.ShouldRecapture -> this
            is SystemVerifyAction.None -> this
        }
    }

    /**
     * The UI is started before waiting, because the deferred is completed only by states that come
     * from the UI. The call suspends until one of those states arrives.
     */
    override suspend fun start(): TSSystemVerifyState {
        startUIAction()

        return listenToUi()
    }

    private suspend fun listenToUi(): TSSystemVerifyState {
        return initialized.await()
    }

    /**
     * Emits the provider's userParameters as they are at the moment of the call. If no one is
     * subscribed, the value is dropped, because the flow has no replay.
     */
    private suspend fun notifyUserParameters() {
        _verifyUserParameters.emit(cameraImageDetectionProvider.userParameters)
    }

    /**
     * Always true for this state.
     */
    override val isListenToTheNextState: Boolean
        get() = true
}
