package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.BreakPointModel
import com.raltetia.core.model.layout.LayoutContainerModel
import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.network.model.BackgroundStylingProperties
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.BorderStylingProperties
import com.raltetia.network.model.ContainerStylingProperties
import com.raltetia.network.model.DimensionStylingProperties
import com.raltetia.network.model.FlexChildStylingProperties
import com.raltetia.network.model.FlexPosition
import com.raltetia.network.model.NetworkGeneralProperties
import com.raltetia.network.model.Overflow
import com.raltetia.network.model.Shadow
import com.raltetia.network.model.SpacingStylingProperties

/**
 * Needed because the function takes eleven parameters.
 */
@Suppress("LongParameterList")
fun transformContainerModel(
    breakpoints: Map<String, Int>? = null,
    children: List<LayoutModel> = emptyList(),
    count: Int,
    containerStylingProperties: List<BasicStateStylingBlock<ContainerStylingProperties>>?,
    backgroundStylingProperties: List<BasicStateStylingBlock<BackgroundStylingProperties>>?,
    borderStylingProperties: List<BasicStateStylingBlock<BorderStylingProperties>>? = null,
    dimensionStylingProperties: List<BasicStateStylingBlock<DimensionStylingProperties>>? = null,
    flexChildStylingProperties: List<BasicStateStylingBlock<FlexChildStylingProperties>>? = null,
    spacingStylingProperties: List<BasicStateStylingBlock<SpacingStylingProperties>>? = null,
    defaultDimensionStylingProperties: DimensionStylingProperties? = null,
): LayoutContainerModel {
    val justifyContentBlocks = mutableListOf<BasicStateStylingBlock<FlexPosition>>()
    val alignItemsBlocks = mutableListOf<BasicStateStylingBlock<FlexPosition>>()
    val borderBlocks = mutableListOf<BasicStateStylingBlock<BorderStylingProperties>>()
    val containerOverflowBlocks = mutableListOf<BasicStateStylingBlock<Overflow>>()
    val containerShadowBlocks = mutableListOf<BasicStateStylingBlock<Shadow>>()
    val containerGapBlocks = mutableListOf<BasicStateStylingBlock<Float>>()
    val generalPropertiesBlocks = mutableListOf<BasicStateStylingBlock<NetworkGeneralProperties?>>()

    // Output length follows count, not the input lists. getOrNull turns a short or null list into
    // null fields instead of throwing. With count 0, every block list is empty.
    for (i in 0 until count) {
        justifyContentBlocks += BasicStateStylingBlock(
            default = containerStylingProperties?.getOrNull(i)?.default?.justifyContent,
            pressed = containerStylingProperties?.getOrNull(i)?.pressed?.justifyContent,
            hovered = containerStylingProperties?.getOrNull(i)?.hovered?.justifyContent,
            focussed = containerStylingProperties?.getOrNull(i)?.focussed?.justifyContent,
            disabled = containerStylingProperties?.getOrNull(i)?.disabled?.justifyContent,
        )

        alignItemsBlocks += BasicStateStylingBlock(
            default = containerStylingProperties?.getOrNull(i)?.default?.alignItems,
            pressed = containerStylingProperties?.getOrNull(i)?.pressed?.alignItems,
            hovered = containerStylingProperties?.getOrNull(i)?.hovered?.alignItems,
            focussed = containerStylingProperties?.getOrNull(i)?.focussed?.alignItems,
            disabled = containerStylingProperties?.getOrNull(i)?.disabled?.alignItems,
        )

        // Border properties are copied whole per state; the container values above and below are
        // picked field by field.
        borderBlocks += BasicStateStylingBlock(
            default = borderStylingProperties?.getOrNull(i)?.default,
            pressed = borderStylingProperties?.getOrNull(i)?.pressed,
            hovered = borderStylingProperties?.getOrNull(i)?.hovered,
            focussed = borderStylingProperties?.getOrNull(i)?.focussed,
            disabled = borderStylingProperties?.getOrNull(i)?.disabled,
        )

        containerOverflowBlocks += BasicStateStylingBlock(
            default = containerStylingProperties?.getOrNull(i)?.default?.overflow,
            pressed = containerStylingProperties?.getOrNull(i)?.pressed?.overflow,
            hovered = containerStylingProperties?.getOrNull(i)?.hovered?.overflow,
            focussed = containerStylingProperties?.getOrNull(i)?.focussed?.overflow,
            disabled = containerStylingProperties?.getOrNull(i)?.disabled?.overflow,
        )

        containerShadowBlocks += BasicStateStylingBlock(
            default = containerStylingProperties?.getOrNull(i)?.default?.shadow,
            pressed = containerStylingProperties?.getOrNull(i)?.pressed?.shadow,
            hovered = containerStylingProperties?.getOrNull(i)?.hovered?.shadow,
            focussed = containerStylingProperties?.getOrNull(i)?.focussed?.shadow,
            disabled = containerStylingProperties?.getOrNull(i)?.disabled?.shadow,
        )

        containerGapBlocks += BasicStateStylingBlock(
            default = containerStylingProperties?.getOrNull(i)?.default?.gap,
            pressed = containerStylingProperties?.getOrNull(i)?.pressed?.gap,
            hovered = containerStylingProperties?.getOrNull(i)?.hovered?.gap,
            focussed = containerStylingProperties?.getOrNull(i)?.focussed?.gap,
            disabled = containerStylingProperties?.getOrNull(i)?.disabled?.gap,
        )

        // A NetworkGeneralProperties is built for every state even when all its fields are null.
        // Only the default state takes the explicit default dimension; the other states always
        // read dimensionStylingProperties.
        generalPropertiesBlocks += BasicStateStylingBlock(
            default = NetworkGeneralProperties(
                // The first breakpoint may be overridden by an explicit default dimension
                dimension = if (i == 0 && defaultDimensionStylingProperties != null) {
                    defaultDimensionStylingProperties
                } else {
                    dimensionStylingProperties?.getOrNull(i)?.default
                },
                spacing = spacingStylingProperties?.getOrNull(i)?.default,
                flexChild = flexChildStylingProperties?.getOrNull(i)?.default,
                background = backgroundStylingProperties?.getOrNull(i)?.default,
            ),
            pressed = NetworkGeneralProperties(
                dimension = dimensionStylingProperties?.getOrNull(i)?.pressed,
                spacing = spacingStylingProperties?.getOrNull(i)?.pressed,
                flexChild = flexChildStylingProperties?.getOrNull(i)?.pressed,
                background = backgroundStylingProperties?.getOrNull(i)?.pressed,
            ),
            hovered = NetworkGeneralProperties(
                dimension = dimensionStylingProperties?.getOrNull(i)?.hovered,
                spacing = spacingStylingProperties?.getOrNull(i)?.hovered,
                flexChild = flexChildStylingProperties?.getOrNull(i)?.hovered,
                background = backgroundStylingProperties?.getOrNull(i)?.hovered,
            ),
            focussed = NetworkGeneralProperties(
                dimension = dimensionStylingProperties?.getOrNull(i)?.focussed,
                spacing = spacingStylingProperties?.getOrNull(i)?.focussed,
                flexChild = flexChildStylingProperties?.getOrNull(i)?.focussed,
                background = backgroundStylingProperties?.getOrNull(i)?.focussed,
            ),
            disabled = NetworkGeneralProperties(
                dimension = dimensionStylingProperties?.getOrNull(i)?.disabled,
                spacing = spacingStylingProperties?.getOrNull(i)?.disabled,
                flexChild = flexChildStylingProperties?.getOrNull(i)?.disabled,
                background = backgroundStylingProperties?.getOrNull(i)?.disabled,
            ),
        )
    }

    return LayoutContainerModel(
        generalPropertiesStateModels = generalPropertiesBlocks.toGeneralPropertiesBlockStateModel(),
        breakpoint = breakpoints.getBreakpoint(),
        justifyContentStateModels = justifyContentBlocks.toFlexPositionStateBlock(),
        alignItemsStateModels = alignItemsBlocks.toFlexPositionStateBlock(),
        borderStateModels = borderBlocks.toBorderPropertiesStateModel(),
        shadowStateModels = containerShadowBlocks.toContainerShadowStateModel(),
        overflowStateModels = containerOverflowBlocks.toContainerOverflowStateModel(),
        gapStateModels = toContainerGapStateModel(containerGapBlocks),
        children = children.sortedBy { child ->
            child.properties?.firstOrNull()?.default?.childPropertiesModel?.order ?: 0
        },
    )
}

// Keeps only the keys that name a known breakpoint
fun Map<String, Int>?.getBreakpoint(): Map<BreakPointModel, Int> =
    this?.filter { breakpoint ->
        BreakPointModel.from(breakpoint.key) != null
    }?.mapKeys { breakpoint ->
        BreakPointModel.from(breakpoint.key)!!
    }?.toMap() ?: mapOf()

// Missing values carry over from earlier blocks; missing states fall back to the default value
fun toContainerGapStateModel(properties: List<BasicStateStylingBlock<Float>>): List<BasicStateBlockModel<Float>?> {
    // These persist across the whole list, so a state value set in one block carries into every
    // later block until another block sets it. For example, blocks with (default, pressed) of
    // (null, 2), (4, null), (null, null), (8, null) give null, {4, pressed 2}, {4, pressed 2}, {8,
    // pressed 2}.
    var currentValue: Float? = null
    var currentPressedValue: Float? = null
    var currentHoveredValue: Float? = null
    var currentFocussedValue: Float? = null
    var currentDisabledValue: Float? = null

    // The output has one entry per input block, in the same order, so indexes still line up with
    // breakpoints.
    return properties.map { block ->
        block.default?.let { currentValue = it }
        block.pressed?.let { currentPressedValue = it }
        block.hovered?.let { currentHoveredValue = it }
        block.focussed?.let { currentFocussedValue = it }
        block.disabled?.let { currentDisabledValue = it }

        // An entry stays null until some block has supplied a default. Missing states fall back to
        // the carried default, not to a value from the same block.
        currentValue?.let { currentNonNullValue ->
            BasicStateBlockModel(
                default = currentNonNullValue,
                pressed = currentPressedValue ?: currentNonNullValue,
                hovered = currentHoveredValue ?: currentNonNullValue,
                focussed = currentFocussedValue ?: currentNonNullValue,
                disabled = currentDisabledValue ?: currentNonNullValue,
            )
        }
    }
}
