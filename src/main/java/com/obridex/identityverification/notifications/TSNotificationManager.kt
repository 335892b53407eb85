/*
 * Relays verification events from the system state manager to registered callbacks on the main
 * thread. Two coroutines, started the first time the object is used, collect the state manager's
 * status flow and its external-error flow. Each event goes to a snapshot of the registered
 * callbacks, filtered to those whose type equals the event's idvType. Statuses become the callback
 * method for that stage, and errors from both sources are mapped to the public
 * TSIdentityVerificationError before idvFail is called.
 */
package com.obridex.identityverification.notifications

import com.obridex.identityverification.TSIdentityVerificationError
import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.obridex.identityverification.notifications.callback.IRecaptureCallback
import com.obridex.identityverification.notifications.callback.IdvCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Hands the session statuses and errors of the system state manager to the registered listeners,
 * each listener getting only those of its own flow type. Registering the same listener twice has
 * no effect.
 */
internal object TSNotificationManager {

    /**
     * The Main dispatcher makes every callback run on the UI thread. SupervisorJob keeps a failure
     * in one collector from cancelling the other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Both accesses, in registerForStatus and listeners, lock on this list, because registration
     * and delivery can run on different threads.
     */
    private val callbacks = mutableListOf<IdvCallback>()

    /**
     * Runs once, on the first access to the object, so collection does not start until something
     * touches TSNotificationManager.
     */
    init {
        scope.launch {
            // A status for one flow type skips callbacks registered for another type; a status
            // with no matching callback is dropped.
            TSSystemStateManager.verifyStatus.collect { status ->
                listeners().filter { it.type == status.idvType }.forEach { it.notifyStatus(status) }
            }
        }
        scope.launch {
            // External errors skip notifyStatus and go straight to idvFail after conversion.
            TSSystemStateManager.verifyExternalError.collect { error ->
                listeners().filter { it.type == error.idvType }.forEach { it.idvFail(error.toIdentityVerificationError()) }
            }
        }
    }

    fun registerForStatus(callback: IdvCallback) {
        synchronized(callbacks) {
            // contains compares with equals, so two distinct callbacks that are equal count as
            // one.
            if (!callbacks.contains(callback)) callbacks.add(callback)
        }
    }

    /**
     * Delivery iterates over a copy made under the lock. A callback that registers another during
     * notification therefore cannot break the loop, and the new callback misses the event in
     * progress.
     */
    private fun listeners() = synchronized(callbacks) { callbacks.toList() }

    private fun IdvCallback.notifyStatus(status: TSSessionStatus) {
        // Pending produces no call. Recapture reaches only callbacks that also implement
        // IRecaptureCallback, and other callbacks ignore it.
        when (status) {
            is TSSessionStatus.Pending -> {}
            is TSSessionStatus.Capturing -> idvStartCapturing()
            is TSSessionStatus.Processing -> idvStartProcessing()
            is TSSessionStatus.Completed -> idvCompleted()
            is TSSessionStatus.Recapture -> (this as? IRecaptureCallback)?.idvRequiresRecapture(status.recaptureReason)
            is TSSessionStatus.Error -> idvFail(status.error.toIdentityVerificationError())
            is TSSessionStatus.CanceledSessionByUser -> idvCanceled()
        }
    }

    /**
     * A one-to-one mapping, shared by TSSessionStatus.Error and the external-error flow.
     */
    private fun TSExternalErrors.toIdentityVerificationError() = when (this) {
        is TSExternalErrors.CameraPermissionRequired -> TSIdentityVerificationError.CameraPermissionRequired
        is TSExternalErrors.SessionNotValid -> TSIdentityVerificationError.SessionNotValid
        is TSExternalErrors.GenericServerError -> TSIdentityVerificationError.GenericServerError
        is TSExternalErrors.SdkNotInitialized -> TSIdentityVerificationError.SdkNotInitialized
        is TSExternalErrors.NetworkError -> TSIdentityVerificationError.NetworkError
        is TSExternalErrors.SdkDisabled -> TSIdentityVerificationError.SdkDisabled
        is TSExternalErrors.VerificationStatusError -> TSIdentityVerificationError.VerificationStatusError
    }
}
