package com.obridex.identityverification.manager.systemstatemanager.systemstates

import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.obridex.identityverification.manager.systemstatemanager.TSSystemVerifyState
import com.obridex.identityverification.manager.systemstatemanager.systemstates.gotoui.TSGoToUIState
import com.obridex.identityverification.manager.systemstatemanager.toIDVType

/**
 * State called when the IDV session has completed and the result is to be returned to the user
 */
internal class TSCompletedSystemState(override val comeFrom: TSSystemVerifyState.ComeFrom) : TSGoToUIState() {

    override val systemVerifyStateType = TSSystemStateManager.SystemState.Completed

    /**
     * On start of completed state the listeners are notified with a Completed status,
     * with the type taken from where the state came from.
     */
    override suspend fun start(): TSSystemVerifyState? {
        // Completed carries the IDV type derived from where the session came from, so listeners
        // can tell which flow finished.
        val status = TSSessionStatus.Completed(comeFrom.toIDVType())
        notifyIdentityVerificationStatus(status)
        // No follow-up state comes from start; the result reaches callers only through the
        // listener notification above.
        return null
    }

    override val shouldConsumeActivityFinished = false
    override val shouldRecapture = false
    override val shouldStart = true
    override val shouldStartFaceAuth = true
    override val isListenToTheNextState = false

}
