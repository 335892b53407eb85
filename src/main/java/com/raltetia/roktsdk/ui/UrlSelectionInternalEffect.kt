/*
 * Wraps a UrlSelection event so each invoke yields an OpenUrlInternal effect carrying that event's
 * url, read at call time.
 */
package com.raltetia.roktsdk.ui

import com.raltetia.core.ui.BaseContract
import com.raltetia.roktsdk.RoktSdkContract

class UrlSelectionInternalEffect(
    private val event: BaseContract.Event.UrlSelection
) : () -> RoktSdkContract.Effect {
    override fun invoke(): RoktSdkContract.Effect {
        return RoktSdkContract.Effect.OpenUrlInternal(event.url)
    }
}
