/*
 * Holds a session after the UI is prepared and before the user starts interacting. A
 * UserInteraction action builds ITSUserInteractionSystemState from the action's context, camera
 * provider, scope, state flow and start callback, passing comeFrom along. UIActivityFinished
 * unwinds to the None or Recapture state. Every other action returns this same instance.
 */
package com.obridex.identityverification.manager.systemstatemanager.systemstates

import com.obridex.identityverification.manager.systemstatemanager.SystemVerifyAction
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.obridex.identityverification.manager.systemstatemanager.TSSystemVerifyState

/**
 * State waiting for the user interaction to start.
 */
internal class TSPreUserInteractionSystemState(override val comeFrom: TSSystemVerifyState.ComeFrom) : TSSystemVerifyState() {

    override val systemVerifyStateType = TSSystemStateManager.SystemState.PreUserInteraction
    override val isListenToTheNextState = false

    /**
     * Consumes the [SystemVerifyAction] provided and returns what state
     * has been moved to.
     * This can be the user interaction state, or on UI finish the None or
     * Recapture state; any other action keeps this state.
     */
    override suspend fun consumeAction(action: SystemVerifyAction): TSSystemVerifyState {
        // The when has no else branch, so a new SystemVerifyAction subtype will not compile here
        // until it is handled.
        return when (action) {
            is SystemVerifyAction.Start -> this
            is SystemVerifyAction.Recapture -> this
            is SystemVerifyAction.Polling -> this
            is SystemVerifyAction.Completed -> this
            is SystemVerifyAction.UIActivityFinished -> {
                // Binding the subject to cf lets the smart cast read recaptureParameters. A
                // session that came from a recapture goes back to Recapture with the same
                // parameters, while Start, StartFaceAuth and None lead to None.
                when (val cf = comeFrom) {
                    TSSystemVerifyState.ComeFrom.Start,
                    TSSystemVerifyState.ComeFrom.StartFaceAuth,
                    TSSystemVerifyState.ComeFrom.None -> TSNoneSystemState()
                    is TSSystemVerifyState.ComeFrom.Recapture -> TSRecaptureSystemState(cf.recaptureParameters)
                }
            }
            is SystemVerifyAction.ShouldRecapture -> this
            is SystemVerifyAction.StartFaceAuth -> this
            is SystemVerifyAction.None -> this
            is SystemVerifyAction.PreUserInteraction -> this
            is SystemVerifyAction.UserInteraction -> {
                ITSUserInteractionSystemState(
                    context = action.context,
                    cameraImageDetectionProvider = action.cameraImageDetectionProvider,
                    uiScope = action.uiScope,
                    verifyStateFlow = action.verifyStateFlow,
                    startUIAction = action.startUIAction,
                    comeFrom = comeFrom
                )
            }
        }
    }
}
