/*
 * Terminal state for a session the user closed while on a camera step. Its UI type carries the
 * image type that was being captured, and every later action leaves it unchanged.
 */
package com.obridex.identityverification.logic.states

import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType
import com.obridex.identityverification.logic.statemachine.VerifyAction
import com.obridex.identityverification.logic.statemachine.VerifyState

internal class TSSessionClosedByUser(
    private val cameraImageType: CameraImageTypes
) : VerifyState {
    override val verifyStateType: UIVerifyStateType
        get() = UIVerifyStateType.SessionClosedByUser(cameraImageType)

    override suspend fun consumeAction(action: VerifyAction): VerifyState {
        return this
    }
}
