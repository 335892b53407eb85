/*
 * Singleton function that returns the HideProgressIndicator effect on every call, with no inputs.
 */
package com.raltetia.roktsdk.ui

import com.raltetia.roktsdk.RoktSdkContract

object NoWidgetHideProgressEffect : () -> RoktSdkContract.Effect {
    override fun invoke(): RoktSdkContract.Effect =
        RoktSdkContract.Effect.HideProgressIndicator
}
