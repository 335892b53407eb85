/*
 * Maps network flex positions to domain flex positions for the default, pressed, hovered, focussed
 * and disabled states. getFlexPositionStateBlock converts one block. toFlexPositionStateBlock
 * walks a list of blocks and carries each state's last set value forward, then passes every merged
 * block to it.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.FlexPositionModel
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.FlexPosition

fun getFlexPositionStateBlock(properties: BasicStateStylingBlock<out FlexPosition?>): BasicStateBlockModel<FlexPositionModel> = BasicStateBlockModel(
    default = properties.default.getFlexPosition(),
    pressed = properties.pressed.getFlexPosition(),
    hovered = properties.hovered.getFlexPosition(),
    focussed = properties.focussed.getFlexPosition(),
    disabled = properties.disabled.getFlexPosition()
)

/**
 * Null, and any value other than the three listed, becomes FlexStart, so a block with nothing set
 * maps to FlexStart in every state.
 */
private fun FlexPosition?.getFlexPosition(): FlexPositionModel =
    when (this) {
        FlexPosition.Center -> FlexPositionModel.Center
        FlexPosition.FlexEnd -> FlexPositionModel.FlexEnd
        FlexPosition.FlexStart -> FlexPositionModel.FlexStart
        else -> FlexPositionModel.FlexStart
    }

/**
 * Worked example: input [default=Center], [pressed=FlexEnd], [default=null] gives an all-Center
 * block, then default Center with pressed FlexEnd, then the same again, because unset values are
 * carried forward. Output length equals input length.
 */
fun toFlexPositionStateBlock(properties: List<BasicStateStylingBlock<out FlexPosition?>>): List<BasicStateBlockModel<FlexPositionModel>> {
    var defaultPosition: FlexPosition? = null
    var pressedPosition: FlexPosition? = null
    var hoveredPosition: FlexPosition? = null
    var focussedPosition: FlexPosition? = null
    var disabledPosition: FlexPosition? = null

    // Each state keeps its last set value; unset states fall back to the default
    val flexPositions = properties.map { property ->
        defaultPosition = property.default ?: defaultPosition
        pressedPosition = property.pressed ?: pressedPosition
        hoveredPosition = property.hovered ?: hoveredPosition
        focussedPosition = property.focussed ?: focussedPosition
        disabledPosition = property.disabled ?: disabledPosition
        getFlexPositionStateBlock(
            BasicStateStylingBlock(
                default = defaultPosition,
                pressed = pressedPosition ?: defaultPosition,
                hovered = hoveredPosition ?: defaultPosition,
                focussed = focussedPosition ?: defaultPosition,
                disabled = disabledPosition ?: defaultPosition
            )
        )
    }.ifEmpty { null }
    // The map only yields null through ifEmpty, so this branch is taken only for an empty input
    // list, which then still gets a single FlexStart block.
    if (flexPositions.isNullOrEmpty()) {
        return listOf(
            getFlexPositionStateBlock(BasicStateStylingBlock(default = FlexPosition.FlexStart))
        )
    }
    return flexPositions
}
