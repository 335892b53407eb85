/*
 * Builds a BottomSheetWrapper from a list of per-state style blocks. It splits each block into a
 * container list and a background list, hands both to transformContainerModel, and copies only
 * alignments, arrangements, shadows and overflow from its result. The background state model comes
 * from a second background projection built the same way.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.BottomSheetWrapper
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.BottomSheetWrapperStyles

fun List<BasicStateStylingBlock<BottomSheetWrapperStyles>>.toBottomSheetWrapperModel(): BottomSheetWrapper {
    // Each projection keeps one entry per source block, in the same order. The default is always
    // present, while the other states are null wherever the source lacks that state.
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
    // The count is the list size, so three input blocks give a count of 3 and three entries in
    // each list.
    val layoutContainerModel =
        transformContainerModel(
            count = container.size,
            containerStylingProperties = container,
            backgroundStylingProperties = background,
        )
    val backgrounds = map {
        BasicStateStylingBlock(
            default = it.default.background,
            pressed = it.pressed?.background,
            hovered = it.hovered?.background,
            focussed = it.focussed?.background,
            disabled = it.disabled?.background
        )
    }

    // The background states are passed positionally as the first argument, ahead of the named
    // layout fields.
    return BottomSheetWrapper(
        backgrounds.toBackgroundStateModel(),
        alignments = layoutContainerModel.alignments,
        arrangements = layoutContainerModel.arrangements,
        shadows = layoutContainerModel.shadows,
        overflow = layoutContainerModel.overflow
    )
}
