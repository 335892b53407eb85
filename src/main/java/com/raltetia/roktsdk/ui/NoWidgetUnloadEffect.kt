/*
 * Yields an Unload effect carrying the NO_WIDGET reason from Rokt.UnloadReasons, with no inputs.
 */
package com.raltetia.roktsdk.ui

import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.RoktSdkContract

object NoWidgetUnloadEffect : () -> RoktSdkContract.Effect {
    override fun invoke(): RoktSdkContract.Effect =
        RoktSdkContract.Effect.Unload(Rokt.UnloadReasons.NO_WIDGET)
}
