/*
 * Turns a network bottom-sheet description into the core layout bottom-sheet model. The public
 * entry first converts every child through toModel, which picks a per-kind converter for each
 * child. It then hands the converted list to toBottomSheetModel, which builds the container, the
 * wrapper styles and the settings. Breakpoints, offer layout and data binding pass unchanged from
 * the entry point down to each child converter. Children are converted before the container,
 * because the container builder needs the finished list.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.BottomSheetSettings
import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.BottomSheetChildren
import com.raltetia.network.model.BottomSheetModel
import com.raltetia.network.model.BottomSheetWrapperStyles

/**
 * Entry point for a bottom sheet. The child list is built first by mapBottomSheetChildren and then
 * passed to toBottomSheetModel, together with the same breakpoints.
 */
fun BottomSheetModel<BottomSheetChildren>.outerLayoutChildrenToBottomSheetModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel =
    this.toBottomSheetModel(
        breakpoints = breakpoints,
        children = this.mapBottomSheetChildren(breakpoints, offerLayout, dataBinding)
    )

/**
 * map keeps both the count and the input order, so an empty child list yields an empty list. No
 * response key is passed, so text children get the default of null.
 */
private fun BottomSheetModel<BottomSheetChildren>.mapBottomSheetChildren(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): List<LayoutModel> = this.children.map { it.toModel(breakpoints, offerLayout, dataBinding = dataBinding) }

/**
 * responseKey reaches only the text nodes. Distributions and images receive only the breakpoints.
 * When called from mapBottomSheetChildren, it is always null.
 */
@Suppress("CyclomaticComplexMethod")
fun BottomSheetChildren.toModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding
): LayoutModel =
    when (this) {
        is BottomSheetChildren.Column -> this.node.bottomSheetChildrenToColumnModel(
            breakpoints,
            offerLayout,
            dataBinding
        )
        is BottomSheetChildren.Row -> this.node.bottomSheetChildrenToRowModel(
            breakpoints,
            offerLayout,
            dataBinding
        )
        is BottomSheetChildren.When -> this.node.bottomSheetChildrenToWhenModel(
            breakpoints,
            offerLayout,
            dataBinding
        )
        is BottomSheetChildren.StaticLink -> this.node.toButtonModel(
            breakpoints,
            offerLayout,
            dataBinding
        )
        is BottomSheetChildren.StaticImage -> this.node.toImageModel(breakpoints)
        is BottomSheetChildren.BasicText -> this.node.toBasicTextModel(
            breakpoints,
            offerLayout,
            responseKey,
            dataBinding
        )
        is BottomSheetChildren.RichText -> this.node.toRichTextModel(
            breakpoints,
            offerLayout,
            responseKey,
            dataBinding
        )
        is BottomSheetChildren.GroupedDistribution -> this.node.toGroupedModel(breakpoints)
        is BottomSheetChildren.OneByOneDistribution -> this.node.toOneByOneModel(breakpoints)
        is BottomSheetChildren.CarouselDistribution -> this.node.toCarouselModel(breakpoints)
        is BottomSheetChildren.ProgressControl -> this.node.toProgressControlModel(
            breakpoints,
            offerLayout,
            dataBinding
        )
        is BottomSheetChildren.ProgressIndicator -> this.node.toProgressIndicatorModel(
            breakpoints,
            offerLayout,
            dataBinding
        )
        is BottomSheetChildren.AccessibilityGroupedColumn -> this.node.accessibilityGroupedLayoutChildrenToColumnModel(
            breakpoints, offerLayout, dataBinding
        )
        is BottomSheetChildren.AccessibilityGroupedRow -> this.node.accessibilityGroupedLayoutChildrenToRowModel(
            breakpoints,
            offerLayout,
            dataBinding
        )
        is BottomSheetChildren.CloseButton -> this.node.toButtonModel(
            breakpoints,
            offerLayout,
            dataBinding = dataBinding
        )
    }

/**
 * run lets this expression-bodied function declare locals. The network styles are reshaped into
 * per-aspect, per-state lists, and a core model is assembled from them.
 */
private fun BottomSheetModel<*>.toBottomSheetModel(
    breakpoints: Map<String, Int>?,
    children: List<LayoutModel>
): LayoutModel = run {
    // Falls back to 0 when styles, elements or own is absent. In that case every list below is
    // null rather than empty.
    val containerStylingBlockSize = this.styles?.elements?.own?.size ?: 0
    // Each own entry becomes one block holding a single aspect (here container) for the default,
    // pressed, hovered, focussed and disabled states. Default is read directly, while a missing
    // state yields null. The focussed value is passed positionally as the fourth argument. For
    // example, three own entries give a size of 3 and six lists of three blocks each.
    val containerStyleStylingBlocks = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.container,
            pressed = it.pressed?.container,
            hovered = it.hovered?.container,
            it.focussed?.container,
            disabled = it.disabled?.container
        )
    }

    // Same per-state split as above, taking the background aspect.
    val containerBackgroundStyleStylingBlocks = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.background,
            pressed = it.pressed?.background,
            hovered = it.hovered?.background,
            it.focussed?.background,
            disabled = it.disabled?.background
        )
    }

    // Same split, taking the border aspect.
    val containerBorderStyleStylingBlocks = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.border,
            pressed = it.pressed?.border,
            hovered = it.hovered?.border,
            it.focussed?.border,
            disabled = it.disabled?.border
        )
    }

    // Same split, taking the dimension aspect.
    val containerDimensionStyleStylingBlocks = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.dimension,
            pressed = it.pressed?.dimension,
            hovered = it.hovered?.dimension,
            it.focussed?.dimension,
            disabled = it.disabled?.dimension
        )
    }
    // Same split, taking the flexChild aspect.
    val containerFlexChildPositionStyleStylingBlocks = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.flexChild,
            pressed = it.pressed?.flexChild,
            hovered = it.hovered?.flexChild,
            it.focussed?.flexChild,
            disabled = it.disabled?.flexChild
        )
    }
    // Same split, taking the spacing aspect; it reads styles without this but refers to the same
    // receiver.
    val containerSpacingStyleStylingBlocks = styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.spacing,
            pressed = it.pressed?.spacing,
            hovered = it.hovered?.spacing,
            it.focussed?.spacing,
            disabled = it.disabled?.spacing
        )
    }

    // The size and six lists are passed in a fixed positional order after the children, and that
    // order must match the parameters of transformContainerModel. Only its layout fields are used
    // later; the result's children come from the local sorted list instead.
    val containerModel = transformContainerModel(
        breakpoints,
        children = children,
        containerStylingBlockSize,
        containerStyleStylingBlocks,
        containerBackgroundStyleStylingBlocks,
        containerBorderStyleStylingBlocks,
        containerDimensionStyleStylingBlocks,
        containerFlexChildPositionStyleStylingBlocks,
        containerSpacingStyleStylingBlocks
    )

    // Every state, including absent ones, is wrapped in a BottomSheetWrapperStyles. A missing
    // pressed state therefore becomes a wrapper whose container and background are both null,
    // rather than a null block. The list is null when no wrapper styles exist, and the safe call
    // below then passes null.
    val wrapperStyles = this.styles?.elements?.wrapper?.map {
        BasicStateStylingBlock(
            default = BottomSheetWrapperStyles(
                it.default.container,
                it.default.background
            ),
            pressed = BottomSheetWrapperStyles(
                it.pressed?.container,
                it.pressed?.background
            ),
            hovered = BottomSheetWrapperStyles(
                it.hovered?.container,
                it.hovered?.background
            ),
            BottomSheetWrapperStyles(
                it.focussed?.container,
                it.focussed?.background
            ),
            disabled = BottomSheetWrapperStyles(
                it.disabled?.container,
                it.disabled?.background
            ),
        )
    }

    // Fully qualified because the receiver's network type has the same simple name. Only
    // allowBackdropToClose is copied from the settings. sortedBy is stable and treats a missing
    // order as 0, so orders [2, none, 1] become [none, 1, 2], with ties keeping their input order.
    com.raltetia.core.model.layout.BottomSheetModel(
        properties = containerModel.properties,
        containerModel.breakpoints,
        containerModel.alignments,
        containerModel.arrangements,
        shadows = containerModel.shadows,
        overflow = containerModel.overflow,
        gaps = containerModel.gaps,
        settings = BottomSheetSettings(
            allowBackdropToClose = this.settings.allowBackdropToClose
        ),
        borderPropertiesModels = containerModel.borderPropertiesModels,
        wrapperStyles?.toBottomSheetWrapperModel(),
        // Children are ordered by the order of their default child properties
        children = children.sortedBy { it.properties?.firstOrNull()?.default?.childPropertiesModel?.order ?: 0 },
    )
}
