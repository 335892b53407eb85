/*
 * Terminal error state that wraps an external error. Its UI type reports that error, and it
 * absorbs every action unchanged, so the flow stays here once entered.
 */
package com.obridex.identityverification.logic.states

import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.statemachine.UIVerifyStateType
import com.obridex.identityverification.logic.statemachine.VerifyAction
import com.obridex.identityverification.logic.statemachine.VerifyState

internal class TSDeveloperErrorState(
    private val externalErrors: TSExternalErrors
) : VerifyState {
    override val verifyStateType: UIVerifyStateType
        get() = UIVerifyStateType.DeveloperError(externalErrors)

    /**
     * Returning this drops the action without any transition.
     */
    override suspend fun consumeAction(action: VerifyAction): VerifyState {
        return this
    }
}
