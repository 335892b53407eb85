/*
 * Singleton function that returns the ClosePlacement effect whenever it is invoked.
 */
package com.raltetia.roktsdk.ui

import com.raltetia.roktsdk.RoktSdkContract

object CloseLayoutEffect : () -> RoktSdkContract.Effect {
    override fun invoke(): RoktSdkContract.Effect = RoktSdkContract.Effect.ClosePlacement
}
