/*
 * Idle state for when no verification session is running. The polling state returns it after a
 * server error, and the pre-interaction state returns it when the UI finishes outside a recapture.
 */
package com.obridex.identityverification.manager.systemstatemanager.systemstates

import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.obridex.identityverification.manager.systemstatemanager.TSSystemVerifyState
import com.obridex.identityverification.manager.systemstatemanager.systemstates.gotoui.TSGoToUIState

/**
 * Default system state
 * This is used to mark that a session is not in progress
 */
internal class TSNoneSystemState : TSGoToUIState() {

    override val systemVerifyStateType = TSSystemStateManager.SystemState.None
    override val comeFrom = TSSystemVerifyState.ComeFrom.Start

    /**
     * This is set true here, while the Completed, Polling and Recapture states all set it false.
     */
    override val shouldConsumeActivityFinished = true
    override val shouldRecapture = false
    override val shouldStart = true
    override val shouldStartFaceAuth = true
    override val isListenToTheNextState = false

}
