/*
 * Declares the contracts of the smart UI flow and binds each one to a single implementation
 * object. The state machine exposes its steps as a flow, with a synchronous getState for the
 * current step. Its lifecycle and step methods suspend, apart from stop. The two top-level
 * properties give callers the implementation objects only through these interfaces.
 */
package com.obridex.identityverification.ui.smartui.manager

import android.content.Context
import com.obridex.identityverification.ITSIdentityVerificationMosaicUIStatus
import com.obridex.identityverification.ITSIdentityVerificationStatus
import com.obridex.identityverification.TSIdentityVerificationError
import com.obridex.identityverification.TSRecaptureReason
import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.bi.TSBIEvent
import com.obridex.identityverification.ui.smartui.models.SmartUIEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The state machine of the smart UI flow.
 */
internal interface TSSmartUISystemManager {
    /**
     * A stream of flow steps; getState returns the current step without collecting.
     */
    val smartUIEvents: Flow<SmartUIEvent>
    val userParameters: SharedFlow<UserParameters>
    /**
     * Declared var, so implementations must allow the BI event flow to be replaced.
     */
    var biEvents: SharedFlow<TSBIEvent>
    fun getState(): SmartUIEvent
    /**
     * init, start, goToNextStep and cancelStep suspend and must be called from a coroutine; stop
     * does not suspend.
     */
    suspend fun init()
    suspend fun start(context: Context, baseUrl: String, startToken: String)
    fun stop()
    suspend fun goToNextStep(context: Context)
    suspend fun cancelStep(context: Context)
}

/**
 * Keeps the listeners of the smart UI flow.
 */
internal interface TSIDVSmartUINotificationManager {
    fun addSmartUIListener(listener: ITSIdentityVerificationMosaicUIStatus)
    fun removeSmartUIListener(listener: ITSIdentityVerificationMosaicUIStatus)
}

/**
 * A verification listener whose callbacks do nothing unless overridden.
 */
internal interface ITSIdentityVerificationStatusImp : ITSIdentityVerificationStatus {
    /**
     * Empty defaults let an implementer override only the callbacks it needs.
     */
    override fun verificationStartCapturing() {}
    override fun verificationStartProcessing() {}
    override fun verificationCompleted() {}
    override fun verificationCanceled() {}
    override fun verificationFail(error: TSIdentityVerificationError) {}
    override fun verificationRequiresRecapture(reason: TSRecaptureReason?) {}
}

/**
 * Holds an object reference, so every caller shares the same state machine instance.
 */
internal val smartUISystemManager: TSSmartUISystemManager = TSSmartUISystemManagerImp

/**
 * Likewise a single shared listener registry.
 */
internal val smartUINotificationManager: TSIDVSmartUINotificationManager = TSIDVSmartUINotificationManagerImpl
