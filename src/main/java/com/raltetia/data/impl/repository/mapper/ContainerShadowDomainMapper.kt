/*
 * Turns a list of network shadow style blocks into layout shadow models for each interaction
 * state. toContainerShadowStateModel walks the blocks in order and merges each state's shadow,
 * field by field, over what earlier blocks set, using additiveDeepCopy. It then hands each merged
 * block to getContainerShadowStateModel, which converts every present shadow with
 * toContainerShadow. The five local accumulators are the only shared state, and they live for a
 * single call.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.ContainerShadowModel
import com.raltetia.core.model.layout.Offset
import com.raltetia.core.model.layout.ThemeColorModel
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.Shadow

/**
 * Maps each of the given [BasicStateStylingBlock]s to a [BasicStateBlockModel], filling missing shadow values of
 * every state from the same state of the preceding blocks.
 *
 * @param properties list of [BasicStateStylingBlock]
 *
 * @return list of [BasicStateBlockModel] where each [BasicStateBlockModel] maps to one item in [properties]
 */
@Suppress("LoopWithTooManyJumpStatements")
fun toContainerShadowStateModel(
    properties: List<BasicStateStylingBlock<out Shadow?>>
): List<BasicStateBlockModel<ContainerShadowModel>> {
    // The capacity is preset to properties.size because exactly one model is added per block.
    return ArrayList<BasicStateBlockModel<ContainerShadowModel>>(properties.size).apply {
        var defaultShadow: Shadow? = null
        var pressedShadow: Shadow? = null
        var hoveredShadow: Shadow? = null
        var focussedShadow: Shadow? = null
        var disabledShadow: Shadow? = null
        // For example, if block one's default has offsetX 2 and color c1, and block two's default
        // has only blurRadius 4 and color c2, then the second result's default has offsetX 2,
        // blurRadius 4 and color c2.
        properties.forEach { block ->
            defaultShadow = additiveDeepCopy(block.default, defaultShadow)

            // A block without a pressed shadow keeps the accumulated pressed state, so earlier
            // values carry into later blocks. Hovered, focussed and disabled behave the same, as
            // does the default, which keeps accumulating across a missing entry.
            pressedShadow = block.pressed?.let {
                additiveDeepCopy(it, pressedShadow)
            } ?: pressedShadow
            hoveredShadow = block.hovered?.let {
                additiveDeepCopy(it, hoveredShadow)
            } ?: hoveredShadow
            focussedShadow = block.focussed?.let {
                additiveDeepCopy(it, focussedShadow)
            } ?: focussedShadow
            disabledShadow = block.disabled?.let {
                additiveDeepCopy(it, disabledShadow)
            } ?: disabledShadow
            add(
                getContainerShadowStateModel(
                    BasicStateStylingBlock(
                        default = defaultShadow,
                        pressed = pressedShadow ?: defaultShadow,
                        hovered = hoveredShadow ?: defaultShadow,
                        focussed = focussedShadow ?: defaultShadow,
                        disabled = disabledShadow ?: defaultShadow
                    )
                )
            )
        }
    }
}

/**
 * Fields present in containerShadow win and missing ones come from accumulator. The result is null
 * only when both inputs are null, and requireNotNull throws IllegalArgumentException when neither
 * has a color.
 */
private fun additiveDeepCopy(
    containerShadow: Shadow?,
    accumulator: Shadow?
): Shadow? {
    var defaultShadow: Shadow? = null
    if (containerShadow != null || accumulator != null) {
        defaultShadow = Shadow(
            offsetX = containerShadow?.offsetX ?: accumulator?.offsetX,
            offsetY = containerShadow?.offsetY ?: accumulator?.offsetY,
            blurRadius = containerShadow?.blurRadius ?: accumulator?.blurRadius,
            spreadRadius = containerShadow?.spreadRadius ?: accumulator?.spreadRadius,
            color = requireNotNull(containerShadow?.color ?: accumulator?.color)
        )
    }
    return defaultShadow
}

fun getContainerShadowStateModel(
    properties: BasicStateStylingBlock<out Shadow?>
): BasicStateBlockModel<ContainerShadowModel> {
    // A null default becomes a shadow with zero offset, zero radii and ThemeColorModel(null,
    // null), so the returned default is never null.
    val default = properties.default?.toContainerShadow()
        ?: ContainerShadowModel(
            offset = Offset(0, 0),
            color = ThemeColorModel(null, null),
            blurRadius = 0f,
            spreadRadius = 0f
        )
    // Unlike in toContainerShadowStateModel, absent states get no fallback here and stay null.
    val pressed = properties.pressed?.toContainerShadow()
    val hovered = properties.hovered?.toContainerShadow()
    val focussed = properties.focussed?.toContainerShadow()
    val disabled = properties.disabled?.toContainerShadow()
    return BasicStateBlockModel(
        default = default,
        pressed = pressed,
        hovered = hovered,
        focussed = focussed,
        disabled = disabled
    )
}

/**
 * A missing offsetX or offsetY becomes 0, while blurRadius and spreadRadius are copied unchanged.
 */
private fun Shadow.toContainerShadow(): ContainerShadowModel {
    return ContainerShadowModel(
        offset = Offset(
            this.offsetX?.toInt() ?: 0,
            this.offsetY?.toInt() ?: 0
        ),
        color = this.color.toThemeColorModel(),
        blurRadius = this.blurRadius,
        spreadRadius = this.spreadRadius
    )
}
