/*
 * Yields an Unload effect tagged with the INIT_FAILED reason from Rokt.UnloadReasons; it takes no
 * inputs.
 */
package com.raltetia.roktsdk.ui

import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.RoktSdkContract

object LoadLayoutInitFailedEffect : () -> RoktSdkContract.Effect {
    override fun invoke(): RoktSdkContract.Effect =
        RoktSdkContract.Effect.Unload(Rokt.UnloadReasons.INIT_FAILED)
}
