/*
 * Converts network column models, one extension per child variant, into the core layout
 * ColumnModel. Each public extension first maps its children through that variant's own helper,
 * calling toModel on each child with the caller's breakpoints, offer layout and data binding. It
 * then hands the mapped list to the shared toColumnModel. That step splits the column's own state
 * style blocks into six index-aligned lists, one per style aspect, and passes them with the
 * children to transformContainerModel. It then copies the resulting fields into a core
 * ColumnModel. The accessibility-grouped column is first rebuilt as a network column with row
 * styles so that it can reuse the same path.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.network.model.RowStyle
import com.raltetia.network.model.OwnElements
import com.raltetia.network.model.LayoutStyle
import com.raltetia.network.model.AccessibilityGroupedColumnStyle
import com.raltetia.network.model.AccessibilityGroupedColumnModel
import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.AccessibilityGroupedLayoutChildren
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.BottomSheetChildren
import com.raltetia.network.model.CloseButtonChildren
import com.raltetia.network.model.ColumnModel
import com.raltetia.network.model.CreativeResponseChildren
import com.raltetia.network.model.LayoutVariantChildren
import com.raltetia.network.model.OuterLayoutChildren
import com.raltetia.network.model.OverlayChildren
import com.raltetia.network.model.ProgressControlChildren
import com.raltetia.network.model.StaticLinkChildren

/**
 * Children are mapped before the column itself, and the same breakpoints go to both steps. The
 * mapped list keeps the order of the network children, and an empty child list is passed on as is.
 */
fun ColumnModel<LayoutVariantChildren>.layoutVariantChildrenToColumnModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel {
    // Children are mapped to completion before any column styling is read, so an exception from
    // one child's toModel propagates out before toColumnModel runs and no partial column is
    // returned.
    val children = mapLayoutVariantChildren(
        column = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding
    )

    // Only the mapped list is passed on. toColumnModel never receives offerLayout or dataBinding,
    // so those two arguments affect the children alone and not the column's own styling.
    return toColumnModel(
        breakpoints = breakpoints,
        children = children
    )
}

/**
 * Only the creative-response variant takes a response key. It is forwarded unchanged, null included, to
 * every child.
 */
fun ColumnModel<CreativeResponseChildren>.responseChildrenToColumnModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    responseKey: String?,
    dataBinding: RoktDataBinding
): LayoutModel {
    // responseKey is the only argument that differs from the other variants. It reaches only the
    // children, because toColumnModel below is not given it.
    val children = mapCreativeResponseChildren(
        column = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        responseKey = responseKey,
        dataBinding = dataBinding
    )

    return toColumnModel(
        breakpoints = breakpoints,
        children = children
    )
}

/**
 * This extension and the ones after it follow the same two steps as the layout-variant extension.
 * They differ only in child type and map helper, and none of them takes a response key.
 */
fun ColumnModel<OuterLayoutChildren>.outerLayoutChildrenToColumnModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel {
    val children = mapOuterLayoutChildren(
        column = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding
    )

    return toColumnModel(
        breakpoints = breakpoints,
        children = children
    )
}

fun ColumnModel<OverlayChildren>.overlayChildrenToColumnModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel {
    val children = mapOverlayChildren(
        column = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding
    )

    return toColumnModel(
        breakpoints = breakpoints,
        children = children
    )
}

fun ColumnModel<BottomSheetChildren>.bottomSheetChildrenToColumnModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel {
    val children = mapBottomSheetChildren(
        column = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding
    )

    return toColumnModel(
        breakpoints = breakpoints,
        children = children
    )
}

fun ColumnModel<CloseButtonChildren>.closeButtonChildrenToColumnModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel {
    val children = mapCloseButtonChildren(
        column = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding
    )

    return toColumnModel(
        breakpoints = breakpoints,
        children = children
    )
}

fun ColumnModel<StaticLinkChildren>.staticLinkChildrenToColumnModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel {
    val children = mapStaticLinkChildren(
        column = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding
    )

    return toColumnModel(
        breakpoints = breakpoints,
        children = children
    )
}

fun ColumnModel<ProgressControlChildren>.progressControlChildrenToColumnModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel {
    val children = mapProgressControlChildren(
        column = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding
    )

    return toColumnModel(
        breakpoints = breakpoints,
        children = children
    )
}

/**
 * Also reached from the AccessibilityGroupedColumnModel overload below, after that overload has
 * rebuilt its styles as row styles. Kotlin selects this function there by its ColumnModel receiver
 * type, so that call does not recurse.
 */
fun ColumnModel<AccessibilityGroupedLayoutChildren>.accessibilityGroupedLayoutChildrenToColumnModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel {
    val children = mapAccessibilityGroupedLayoutChildren(
        column = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding
    )

    return toColumnModel(
        breakpoints = breakpoints,
        children = children
    )
}

/**
 * The count given to transformContainerModel is the number of own state blocks. When styles,
 * elements or own is null, the count is 0 and all six lists are null rather than empty. Every list
 * is built from the same own list in the same order, so index i of each list comes from block i.
 * Example: two own blocks give a count of 2 and six lists of two entries each.
 */
private fun ColumnModel<*>.toColumnModel(
    breakpoints: Map<String, Int>?,
    children: List<LayoutModel>
): LayoutModel = transformContainerModel(breakpoints, 
    children = children,
    styles?.elements?.own?.size ?: 0,
    styles?.elements?.own?.map {
        // Each map keeps one aspect of every state in a block, here container. default is read
        // directly from it.default, while each optional state stays null when that state itself is
        // absent from the block.
        BasicStateStylingBlock(
            default = it.default.container,
            pressed = it.pressed?.container,
            hovered = it.hovered?.container,
            focussed = it.focussed?.container,
            disabled = it.disabled?.container,
        )
    },
    styles?.elements?.own?.map {
        // Same projection as the container list, for background; the six lambdas differ only in
        // the field they read.
        BasicStateStylingBlock(
            default = it.default.background,
            pressed = it.pressed?.background,
            hovered = it.hovered?.background,
            focussed = it.focussed?.background,
            disabled = it.disabled?.background,
        )
    },
    styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.border,
            pressed = it.pressed?.border,
            hovered = it.hovered?.border,
            focussed = it.focussed?.border,
            disabled = it.disabled?.border,
        )
    },
    styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.dimension,
            pressed = it.pressed?.dimension,
            hovered = it.hovered?.dimension,
            focussed = it.focussed?.dimension,
            disabled = it.disabled?.dimension,
        )
    },
    styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.flexChild,
            pressed = it.pressed?.flexChild,
            hovered = it.hovered?.flexChild,
            focussed = it.focussed?.flexChild,
            disabled = it.disabled?.flexChild,
        )
    },
    styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.spacing,
            pressed = it.pressed?.spacing,
            hovered = it.hovered?.spacing,
            focussed = it.focussed?.spacing,
            disabled = it.disabled?.spacing,
        )
    }
).run {
    // The name is fully qualified because the network ColumnModel is imported under the same
    // simple name. Inside run, this is the result of transformContainerModel. Writing
    // this.breakpoints and this.children reads its fields, because the bare names would resolve to
    // the outer function's parameters of the same names.
    com.raltetia.core.model.layout.ColumnModel(
        properties = properties,
        breakpoints = this.breakpoints,
        alignments = alignments,
        arrangements = arrangements,
        borderPropertiesModels = borderPropertiesModels,
        false,
        shadows = shadows,
        overflow = overflow,
        gaps,
        children = this.children
    )
}

/**
 * There is one toModel call per child, in source order. Every child gets the same breakpoints,
 * offerLayout, responseKey and dataBinding.
 */
private fun mapCreativeResponseChildren(
    column: ColumnModel<CreativeResponseChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    responseKey: String?,
    dataBinding: RoktDataBinding
) = column.children.map {
    // breakpoints and responseKey are positional, so they bind by their position in this child
    // type's toModel, with breakpoints first and responseKey third. layout and dataBinding are
    // bound by name.
    it.toModel(
        breakpoints,
        layout = offerLayout,
        responseKey,
        dataBinding = dataBinding
    )
}

/**
 * This is the creative-response mapping without a response key. The remaining map functions below follow
 * the same pattern for their own child types.
 */
private fun mapLayoutVariantChildren(
    column: ColumnModel<LayoutVariantChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
) = column.children.map {
    // Each call returns one LayoutModel, so the result has exactly as many entries as the network
    // column has children, at the same indexes.
    it.toModel(
        breakpoints,
        layout = offerLayout,
        dataBinding = dataBinding
    )
}

private fun mapOuterLayoutChildren(
    column: ColumnModel<OuterLayoutChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
) = column.children.map {
    it.toModel(
        breakpoints,
        layout = offerLayout,
        dataBinding = dataBinding
    )
}

private fun mapOverlayChildren(
    column: ColumnModel<OverlayChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
) = column.children.map {
    // Here offerLayout is passed positionally as the second argument, unlike the named layout
    // argument in the outer-layout mapping. Its binding therefore follows the parameter order of
    // this child type's toModel; the bottom-sheet and progress-control mappings do the same.
    it.toModel(
        breakpoints,
        offerLayout,
        dataBinding = dataBinding
    )
}

private fun mapBottomSheetChildren(
    column: ColumnModel<BottomSheetChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
) = column.children.map {
    it.toModel(
        breakpoints,
        offerLayout,
        dataBinding = dataBinding
    )
}

private fun mapCloseButtonChildren(
    column: ColumnModel<CloseButtonChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
) = column.children.map {
    it.toModel(
        breakpoints,
        layout = offerLayout,
        dataBinding = dataBinding
    )
}

private fun mapStaticLinkChildren(
    column: ColumnModel<StaticLinkChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
) = column.children.map {
    it.toModel(
        breakpoints,
        layout = offerLayout,
        dataBinding = dataBinding
    )
}

private fun mapProgressControlChildren(
    column: ColumnModel<ProgressControlChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
) = column.children.map {
    it.toModel(
        breakpoints,
        offerLayout,
        dataBinding = dataBinding
    )
}

private fun mapAccessibilityGroupedLayoutChildren(
    column: ColumnModel<AccessibilityGroupedLayoutChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
) = column.children.map {
    it.toModel(
        breakpoints,
        layout = offerLayout,
        dataBinding = dataBinding
    )
}

/** An accessibility-grouped column maps as a column of the same styles and children. */
fun AccessibilityGroupedColumnModel<AccessibilityGroupedLayoutChildren>.accessibilityGroupedLayoutChildrenToColumnModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel = ColumnModel(
    styles = styles?.let { style ->
        LayoutStyle(
            style.elements?.let { elements ->
                OwnElements(
                    elements.own.map { block ->
                        BasicStateStylingBlock(
                            default = block.default.toRowStyle(),
                            pressed = block.pressed?.toRowStyle(),
                            hovered = block.hovered?.toRowStyle(),
                            focussed = block.focussed?.toRowStyle(),
                            disabled = block.disabled?.toRowStyle(),
                        )
                    },
                )
            },
        )
    },
    children = children,
).accessibilityGroupedLayoutChildrenToColumnModel(breakpoints, offerLayout, dataBinding)

/**
 * Used by the accessibility-grouped conversion above to rewrap each state's style as a row style.
 * It copies the six aspects positionally in the order container, background, border, dimension,
 * flexChild and spacing, which are the same six aspects toColumnModel later splits back out.
 */
private fun AccessibilityGroupedColumnStyle.toRowStyle() = RowStyle(container, background, border, dimension, flexChild, spacing)
