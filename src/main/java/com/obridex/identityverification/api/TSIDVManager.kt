/*
 * Forwards each public SDK call unchanged to one shared TSIDVController. Because every call
 * reaches the same instance, the startToken stored by start is the one recapture reuses later.
 */
package com.obridex.identityverification.api

import android.content.Context
import com.obridex.identityverification.ITSFaceAuthenticationStatus
import com.obridex.identityverification.ITSIdentityVerificationStatus

internal object TSIDVManager {
    /**
     * Created once, when the object is first accessed, and kept for the life of the process.
     */
    private val vidController = TSIDVController()

    fun start(context: Context, startToken: String) {
        vidController.start(context, startToken)
    }

    fun startFaceAuth(context: Context, deviceSessionId: String) {
        vidController.startFaceAuth(context, deviceSessionId)
    }

    fun recapture(context: Context) {
        vidController.recapture(context)
    }

    fun registerForStatus(identityVerificationCallback: ITSIdentityVerificationStatus) {
        vidController.registerForStatus(identityVerificationCallback)
    }

    fun registerForFaceAuthStatus(faceAuthCallback: ITSFaceAuthenticationStatus) {
        vidController.registerForFaceAuthStatus(faceAuthCallback)
    }
}
