/*
 * Terminal state reached when detection reports completion. Its UI type is Completed and carries
 * the detection provider, and it ignores every action by returning itself.
 */
package com.obridex.identityverification.logic.states

import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType
import com.obridex.identityverification.logic.statemachine.VerifyAction
import com.obridex.identityverification.logic.statemachine.VerifyState

internal class TSCompletedState(
    private val cameraImageDetectionProvider: TSCameraImageDetectionProvider
) : VerifyState {
    /**
     * A new Completed value is built on each read rather than cached.
     */
    override val verifyStateType: UIVerifyStateType
        get() = UIVerifyStateType.Completed(cameraImageDetectionProvider)

    override suspend fun consumeAction(action: VerifyAction): VerifyState {
        return this
    }
}
