/*
 * Defines the screen state, which pairs a UI model with its component state, and the one-shot
 * effects emitted when a response, a URL or closing the placement is chosen.
 */
package com.raltetia.marketing.impl.ui

import com.raltetia.core.ui.LinkTarget
import com.raltetia.core.ui.ResponseOptionProvider
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.UiModel

class MarketingContract {
    data class State(val data: UiModel, val componentState: ComponentState)

    sealed class Effect {
        data class ResponseSelected(val responseOption: ResponseOptionProvider, val linkTarget: LinkTarget) : Effect()
        data class UrlSelected(val url: String, val linkTarget: LinkTarget) : Effect()
        object ClosePlacement : Effect()
    }
}
