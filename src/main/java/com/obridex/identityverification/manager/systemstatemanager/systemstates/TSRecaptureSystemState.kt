/*
 * Represents the point where the user must capture the images again. Starting it notifies
 * listeners with a Recapture status carrying the reason from its RecaptureParameters, stores the
 * previous session's identifiers, and returns null. Its comeFrom wraps the same parameters, which
 * lets the pre-interaction state return here when the UI finishes.
 */
package com.obridex.identityverification.manager.systemstatemanager.systemstates

import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.manager.systemstatemanager.RecaptureParameters
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.obridex.identityverification.manager.systemstatemanager.TSSystemVerifyState
import com.obridex.identityverification.manager.systemstatemanager.systemstates.gotoui.TSGoToUIState
import com.obridex.identityverification.manager.systemstatemanager.toIDVType

/**
 * State representing the user has to recapture and capture again the images
 */
internal class TSRecaptureSystemState(
    private val recaptureParameters: RecaptureParameters,
) : TSGoToUIState() {

    override val systemVerifyStateType = TSSystemStateManager.SystemState.Recapture
    override val shouldConsumeActivityFinished = false
    override val shouldRecapture = true
    override val shouldStart = true
    override val shouldStartFaceAuth = true
    override val isListenToTheNextState = false

    /**
     * These companion fields are shared by every instance, so each start overwrites the values
     * kept by an earlier recapture.
     */
    companion object {
        private var sessionId: String = ""
        private var userToken: String = ""
        private var deviceSessionId: String = ""
    }

    /**
     * This is a getter, so each read builds a new ComeFrom.Recapture around the same parameters.
     */
    override val comeFrom get() = TSSystemVerifyState.ComeFrom.Recapture(recaptureParameters)


    override suspend fun start(): TSSystemVerifyState? {
        val status = TSSessionStatus.Recapture(comeFrom.toIDVType(), recaptureParameters.recaptureReason)
        notifyIdentityVerificationStatus(status)

        sessionId = recaptureParameters.previousSessionID
        userToken = recaptureParameters.previousUserToken
        deviceSessionId = recaptureParameters.previousDeviceSessionId

        return null
    }

}
