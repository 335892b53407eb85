/*
 * Stateless function object that yields the ClosePlacement effect on every call, reading no
 * inputs.
 */
package com.raltetia.roktsdk.ui

import com.raltetia.roktsdk.RoktSdkContract

object HandleEventsCloseEffect5 : () -> RoktSdkContract.Effect {
    override fun invoke(): RoktSdkContract.Effect {
        return RoktSdkContract.Effect.ClosePlacement
    }
}
