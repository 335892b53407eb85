/*
 * Defines the common shape of a verification state: each state reports where it was entered from
 * and its state type, may yield a follow-up state from start, and maps each action to a next state
 * or null through consumeAction. Each state also owns two hot shared flows, one for session
 * statuses and one for external errors, which subclasses feed through the notify methods.
 */
package com.obridex.identityverification.manager.systemstatemanager

import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal abstract class TSSystemVerifyState {

    abstract val comeFrom: ComeFrom
    abstract val systemVerifyStateType: TSSystemStateManager.SystemState

    sealed interface ComeFrom {
        object None : ComeFrom
        object Start : ComeFrom
        object StartFaceAuth : ComeFrom
        data class Recapture(val recaptureParameters: RecaptureParameters) : ComeFrom
    }

    abstract val isListenToTheNextState: Boolean

    /**
     * By default a state yields no next state when started.
     */
    open suspend fun start(): TSSystemVerifyState? {
        return null
    }

    abstract suspend fun consumeAction(action: SystemVerifyAction): TSSystemVerifyState?

    private val identityVerificationStatusChannel = MutableSharedFlow<TSSessionStatus>()
    val identityVerificationStatus: SharedFlow<TSSessionStatus> = identityVerificationStatusChannel.asSharedFlow()

    private val identityVerificationErrorChannel = MutableSharedFlow<TSExternalErrors>()
    val identityVerificationError: SharedFlow<TSExternalErrors> = identityVerificationErrorChannel.asSharedFlow()

    suspend fun notifyIdentityVerificationStatus(identityVerificationStatus: TSSessionStatus) {
        identityVerificationStatusChannel.emit(identityVerificationStatus)
    }

    suspend fun notifyIdentityVerificationError(externalErrors: TSExternalErrors) {
        identityVerificationErrorChannel.emit(externalErrors)
    }

    /**
     * Emits the live number of collectors, starting with the current count.
     */
    fun registerForIdentityVerificationStatusCollectorsCount(): Flow<Int> =
        identityVerificationStatusChannel.subscriptionCount

    fun registerForIdentityVerificationErrorCollectorsCount(): Flow<Int> =
        identityVerificationErrorChannel.subscriptionCount
}
