/*
 * Turns the overlay wrapper's styling blocks into an OverlayWrapperModel. Each block is split into
 * a container part and a background part, keeping every state. Both parts feed
 * transformContainerModel, which yields the alignments and arrangements. The background part alone
 * gives the background state model.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.OverlayWrapperModel
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.OverlayWrapperStyles

/**
 * The overlay's wrapper (the backdrop around the overlay), built like the bottom sheet's: one
 * entry per input block, alignment and arrangement from the container model.
 */
fun List<BasicStateStylingBlock<OverlayWrapperStyles>>.toOverlayWrapperModel(): OverlayWrapperModel {
    // States that are absent in the input stay null here, rather than falling back to default.
    val container = map {
        BasicStateStylingBlock(
            default = it.default.container,
            pressed = it.pressed?.container,
            hovered = it.hovered?.container,
            focussed = it.focussed?.container,
            disabled = it.disabled?.container
        )
    }
    val background = map {
        BasicStateStylingBlock(
            default = it.default.background,
            pressed = it.pressed?.background,
            hovered = it.hovered?.background,
            focussed = it.focussed?.background,
            disabled = it.disabled?.background
        )
    }
    // count equals the input list's size, so the results have one entry per input block.
    val layoutContainerModel =
        transformContainerModel(
            count = container.size,
            containerStylingProperties = container,
            backgroundStylingProperties = background,
        )
    // The container part is used only through the alignments and arrangements derived from it.
    return OverlayWrapperModel(
        alignments = layoutContainerModel.alignments,
        arrangements = layoutContainerModel.arrangements,
        background = background.toBackgroundStateModel(),
    )
}
