/*
 * Turns a list of network overflow style blocks into core overflow state models, producing one
 * output per input in the same order; an empty input gives an empty list.
 * toContainerOverflowStateModel fills gaps by carrying each state's last non-null value forward
 * and falling back to the default. getContainerOverflowStateModel then maps each filled block
 * through the enum conversion.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.ContainerOverflowModel
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.Overflow

fun toContainerOverflowStateModel(properties: List<BasicStateStylingBlock<out Overflow?>>): List<BasicStateBlockModel<ContainerOverflowModel>> {
    val modelList = mutableListOf<BasicStateBlockModel<ContainerOverflowModel>>()
    // These variables hold the last non-null value seen for each state and persist across
    // iterations, so a null in a later block inherits the value from an earlier one.
    var previousDefaultState: Overflow? = null
    var previousPressedState: Overflow?  = null
    var previousHoveredState: Overflow? = null
    var previousFocussedState: Overflow? = null
    var previousDisabledState: Overflow? = null

    properties.forEach {
        previousDefaultState = it.default ?: previousDefaultState
        previousPressedState = it.pressed ?: previousPressedState
        previousHoveredState = it.hovered ?: previousHoveredState
        previousFocussedState = it.focussed ?: previousFocussedState
        previousDisabledState = it.disabled ?: previousDisabledState

        // Example: blocks [default Hidden] then [pressed Scroll] first give default Hidden and
        // pressed Hidden. They then give default Hidden and pressed Scroll, because default
        // carries forward and pressed falls back to it until it is set.
        val mutatedStyleElement = BasicStateStylingBlock(
            default = previousDefaultState,
            pressed = previousPressedState ?: previousDefaultState,
            hovered = previousHoveredState ?: previousDefaultState,
            focussed = previousFocussedState ?: previousDefaultState,
            disabled = previousDisabledState ?: previousDefaultState,
        )

        modelList.add(getContainerOverflowStateModel(mutatedStyleElement))
    }

    return modelList
}

fun getContainerOverflowStateModel(properties: BasicStateStylingBlock<out Overflow?>) =
    BasicStateBlockModel(
        default = properties.default?.getOverflowProperty() ?: ContainerOverflowModel.Visible,
        pressed = properties.pressed?.getOverflowProperty(),
        hovered = properties.hovered?.getOverflowProperty(),
        focussed = properties.focussed?.getOverflowProperty(),
        disabled = properties.disabled?.getOverflowProperty(),
    )

private fun Overflow.getOverflowProperty(): ContainerOverflowModel = when (this) {
    Overflow.Visible -> ContainerOverflowModel.Visible
    Overflow.Hidden -> ContainerOverflowModel.Hidden
    Overflow.Scroll -> ContainerOverflowModel.Scroll
    Overflow.Auto -> ContainerOverflowModel.Auto
}
