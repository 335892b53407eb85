package com.obridex.identityverification.logic.statemachine

import android.content.Context
import android.graphics.Bitmap

/**
 * The possible actions of the verification state machine.
 */
internal sealed class VerifyAction(open val context: Context) {
    /**
     * Each subclass redeclares context in its constructor, so the generated equals and hashCode
     * include it.
     */
    data class Start(override val context: Context) : VerifyAction(context)

    /**
     * Carries a captured camera image to be detected.
     *
     * @param cameraProviderResponseTime time reported for the camera provider's response
     */
    data class DetectImage(override val context: Context, val image: Bitmap?, val cameraProviderResponseTime: Long) : VerifyAction(context)

    data class StartFaceAuth(override val context: Context) : VerifyAction(context)

    data class Recapture(override val context: Context) : VerifyAction(context)

    data class CloseSessionByUser(override val context: Context) : VerifyAction(context)
}
