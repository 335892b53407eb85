/*
 * Turns a network accessibility-grouped row into a domain RowModel. Each child is mapped to a
 * LayoutModel first, and only then is the row's own per-element style list split into six parallel
 * per-property state-block lists. The children, the element count and those six lists go together
 * to transformContainerModel. Its result is copied field by field into the RowModel that is
 * returned.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.layout.RowModel
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.AccessibilityGroupedLayoutChildren
import com.raltetia.network.model.AccessibilityGroupedRowModel
import com.raltetia.network.model.BasicStateStylingBlock

/**
 * Public entry point. It needs the mapped children before building the row, so the child mapping
 * always runs first.
 */
fun AccessibilityGroupedRowModel<AccessibilityGroupedLayoutChildren>.accessibilityGroupedLayoutChildrenToRowModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel {
    val children = mapAccessibilityGroupedLayoutChildren(this, breakpoints, offerLayout, dataBinding)
    return toRowModel(this, breakpoints, children)
}

private fun toRowModel(
    layout: AccessibilityGroupedRowModel<*>,
    breakpoints: Map<String, Int>?,
    children: List<LayoutModel>
): LayoutModel {
    // A missing styles, elements or own list gives a count of 0, and every list built below is
    // then null rather than empty. Otherwise all six lists have the same length and order as own,
    // so index i in each list describes the same element. The default block is read without a null
    // check, while every other state uses a safe call, so an absent pressed, hovered, focussed or
    // disabled block leaves that slot null in all six lists.
    val numberOfElements = layout.styles?.elements?.own?.size ?: 0
    val offerElementContainer = layout.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.container,
            pressed = it.pressed?.container,
            hovered = it.hovered?.container,
            focussed = it.focussed?.container,
            disabled = it.disabled?.container
        )
    }
    val offerElementBackground = layout.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.background,
            pressed = it.pressed?.background,
            hovered = it.hovered?.background,
            focussed = it.focussed?.background,
            disabled = it.disabled?.background
        )
    }
    val offerElementBorder = layout.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.border,
            pressed = it.pressed?.border,
            hovered = it.hovered?.border,
            focussed = it.focussed?.border,
            disabled = it.disabled?.border
        )
    }
    val offerElementDimension = layout.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.dimension,
            pressed = it.pressed?.dimension,
            hovered = it.hovered?.dimension,
            focussed = it.focussed?.dimension,
            disabled = it.disabled?.dimension
        )
    }
    val offerElementFlexChild = layout.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.flexChild,
            pressed = it.pressed?.flexChild,
            hovered = it.hovered?.flexChild,
            focussed = it.focussed?.flexChild,
            disabled = it.disabled?.flexChild
        )
    }
    val offerElementSpacing = layout.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.spacing,
            pressed = it.pressed?.spacing,
            hovered = it.hovered?.spacing,
            focussed = it.focussed?.spacing,
            disabled = it.disabled?.spacing
        )
    }
    // Only the breakpoints, the already mapped children, the element count and the six split lists
    // are passed on; this function does no further styling work itself.
    val containerModel =
        transformContainerModel(
            breakpoints,
            children,
            numberOfElements,
            offerElementContainer,
            offerElementBackground,
            offerElementBorder,
            offerElementDimension,
            offerElementFlexChild,
            offerElementSpacing
        )

    // The arguments are passed by position, so they must stay in the RowModel constructor's order.
    // The sixth argument is always true for this row type.
    return RowModel(
        containerModel.properties,
        containerModel.breakpoints,
        containerModel.alignments,
        containerModel.arrangements,
        containerModel.borderPropertiesModels,
        true,
        containerModel.shadows,
        containerModel.overflow,
        containerModel.gaps,
        containerModel.children
    )
}

/**
 * Children keep their order, and each one gets the same breakpoints, offer layout and data
 * binding; an empty child list yields an empty list.
 */
private fun mapAccessibilityGroupedLayoutChildren(
    layout: AccessibilityGroupedRowModel<AccessibilityGroupedLayoutChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    roktDataBinding: RoktDataBinding
): List<LayoutModel> = layout.children.map { it.toModel(breakpoints, offerLayout, dataBinding = roktDataBinding) }
