/*
 * Maps overlay network nodes into layout models. toModel chooses a mapper for each OverlayChildren
 * subtype. outerLayoutChildrenToOverlayModel first maps every child through toModel, then hands
 * the results to toOverlayModel. toOverlayModel turns the overlay's own and wrapper styles into
 * per-state blocks, runs transformContainerModel and builds the core OverlayModel. Breakpoints,
 * offerLayout and dataBinding pass to the child mappers unchanged.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.layout.OverlaySettings
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.OverlayChildren
import com.raltetia.network.model.OverlayModel
import com.raltetia.network.model.OverlayWrapperStyles

/**
 * The when is used as the return value with no else branch, so it must cover every OverlayChildren
 * subtype. A new subtype will not compile until it gets a branch here.
 */
@Suppress("ComplexMethod")
fun OverlayChildren.toModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding
): LayoutModel {
    return when (this) {
        is OverlayChildren.AccessibilityGroupedRow -> {
            // Accessibility-grouped rows and columns have their own mappers, separate from the
            // plain Row and Column branches.
            node.accessibilityGroupedLayoutChildrenToRowModel(breakpoints, offerLayout, dataBinding)
        }
        is OverlayChildren.AccessibilityGroupedColumn -> {
            node.accessibilityGroupedLayoutChildrenToColumnModel(breakpoints,
                offerLayout,
                dataBinding
            )
        }
        is OverlayChildren.Row -> {
            // Row, When and Column receive offerLayout and dataBinding but never responseKey.
            node.overlayChildrenToRowModel(breakpoints, offerLayout, dataBinding)
        }
        is OverlayChildren.When -> {
            node.overlayChildrenToWhenModel(breakpoints, offerLayout, dataBinding)
        }
        is OverlayChildren.Column -> {
            node.overlayChildrenToColumnModel(breakpoints, offerLayout, dataBinding)
        }
        is OverlayChildren.OneByOneDistribution -> {
            // Distribution nodes and StaticImage receive only the breakpoints; offerLayout,
            // dataBinding and responseKey are not forwarded to them.
            node.toOneByOneModel(breakpoints)
        }
        is OverlayChildren.GroupedDistribution -> node.toGroupedModel(
            breakpoints
        )
        is OverlayChildren.CarouselDistribution -> node.toCarouselModel(
            breakpoints
        )
        is OverlayChildren.StaticImage -> {
            // Like the distribution branches above, the image mapper gets only the breakpoints.
            node.toImageModel(breakpoints)
        }
        is OverlayChildren.RichText -> {
            // responseKey reaches only the two text mappers, and it stays null unless the caller passes
            // one.
            node.toRichTextModel(breakpoints, offerLayout, responseKey, dataBinding)
        }
        is OverlayChildren.BasicText -> {
            node.toBasicTextModel(breakpoints, offerLayout, responseKey, dataBinding)
        }
        is OverlayChildren.StaticLink -> node.toButtonModel(breakpoints, offerLayout, dataBinding)
        is OverlayChildren.ProgressIndicator -> {
            node.toProgressIndicatorModel(breakpoints, offerLayout, dataBinding)
        }
        is OverlayChildren.CloseButton -> {
            // CloseButton goes to toButtonModel, the same mapper used for StaticLink.
            node.toButtonModel(breakpoints, offerLayout, dataBinding)
        }
        is OverlayChildren.ProgressControl -> {
            node.toProgressControlModel(breakpoints, offerLayout, dataBinding)
        }
    }
}

/**
 * Takes children that are already mapped, so the caller must convert the child nodes before
 * calling this.
 */
@Suppress("LongParameterList")
private fun OverlayModel<*>.toOverlayModel(
    breakpoints: Map<String, Int>?,
    children: List<LayoutModel>
): LayoutModel {

    // The count is 0 when any link in styles, elements or own is null. In that case every list
    // below is null as well.
    val styleCount = styles?.elements?.own?.size ?: 0

    // Each own entry becomes one block with five states. The default state is read directly.
    // Pressed, hovered, focussed and disabled are null whenever that state is missing from the
    // entry.
    val container = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(
            default = ownModel.default.container,
            pressed = ownModel.pressed?.container,
            hovered = ownModel.hovered?.container,
            focussed = ownModel.focussed?.container,
            disabled = ownModel.disabled?.container,
        )
    }

    val background = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(
            default = ownModel.default.background,
            pressed = ownModel.pressed?.background,
            hovered = ownModel.hovered?.background,
            focussed = ownModel.focussed?.background,
            disabled = ownModel.disabled?.background,
        )
    }

    val border = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(
            default = ownModel.default.border,
            pressed = ownModel.pressed?.border,
            hovered = ownModel.hovered?.border,
            focussed = ownModel.focussed?.border,
            disabled = ownModel.disabled?.border,
        )
    }

    val dimension = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(
            default = ownModel.default.dimension,
            pressed = ownModel.pressed?.dimension,
            hovered = ownModel.hovered?.dimension,
            focussed = ownModel.focussed?.dimension,
            disabled = ownModel.disabled?.dimension,
        )
    }

    val flexChild = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(
            default = ownModel.default.flexChild,
            pressed = ownModel.pressed?.flexChild,
            hovered = ownModel.hovered?.flexChild,
            focussed = ownModel.focussed?.flexChild,
            disabled = ownModel.disabled?.flexChild,
        )
    }

    val spacing = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(
            default = ownModel.default.spacing,
            pressed = ownModel.pressed?.spacing,
            hovered = ownModel.hovered?.spacing,
            focussed = ownModel.focussed?.spacing,
            disabled = ownModel.disabled?.spacing,
        )
    }

    // The mapped children pass through transformContainerModel, and the returned model takes them
    // from commonModel.children.
    val commonModel = transformContainerModel(
        breakpoints,
        children = children,
        styleCount,
        container,
        background,
        border,
        dimension,
        flexChild,
        spacing
    )

    // Each wrapper entry always gets an OverlayWrapperStyles for all five states. When a state is
    // missing, its container and background are both null rather than the whole state being null.
    // If the wrapper list is null, wrapperModel is null.
    val wrapperModel = styles?.elements?.wrapper?.map { wrapperModel ->
        BasicStateStylingBlock(
            default = OverlayWrapperStyles(
                container = wrapperModel.default.container,
                background = wrapperModel.default.background
            ),
            pressed = OverlayWrapperStyles(
                container = wrapperModel.pressed?.container,
                background = wrapperModel.pressed?.background
            ),
            hovered = OverlayWrapperStyles(
                container = wrapperModel.hovered?.container,
                background = wrapperModel.hovered?.background
            ),
            focussed = OverlayWrapperStyles(
                container = wrapperModel.focussed?.container,
                background = wrapperModel.focussed?.background
            ),
            disabled = OverlayWrapperStyles(
                container = wrapperModel.disabled?.container,
                background = wrapperModel.disabled?.background
            ),
        )
    }

    // The fully qualified name keeps the core OverlayModel apart from the network OverlayModel
    // this function extends. Unlike the one-by-one mapper, this one also copies gaps. It carries
    // over allowBackdropToClose and sets overlayWrapper to null when there are no wrapper styles.
    return com.raltetia.core.model.layout.OverlayModel(
        properties = commonModel.properties,
        breakpoints = commonModel.breakpoints,
        alignments = commonModel.alignments,
        arrangements = commonModel.arrangements,
        shadows = commonModel.shadows,
        overflow = commonModel.overflow,
        gaps = commonModel.gaps,
        settings = OverlaySettings(settings.allowBackdropToClose),
        borderPropertiesModels = commonModel.borderPropertiesModels,
        overlayWrapper = wrapperModel?.toOverlayWrapperModel(),
        children = commonModel.children
    )
}

/**
 * Entry point for an overlay whose children are OverlayChildren. Children are mapped first because
 * toOverlayModel needs the finished layout models.
 */
fun OverlayModel<OverlayChildren>.outerLayoutChildrenToOverlayModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
): LayoutModel {
    // To Add Children
    val children = mapOverlayChildren(breakpoints, offerLayout, dataBinding)
    // The same breakpoints go to every child and to the overlay's own container mapping.
    return toOverlayModel(breakpoints, children)
}

/**
 * Children keep their source order. responseKey is not passed, so text children get the null default.
 */
private fun OverlayModel<OverlayChildren>.mapOverlayChildren(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding
) = children.map {
    // Each child goes through the toModel dispatch above. A nested container child is mapped by
    // its own mapper with these same arguments.
    it.toModel(
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding
    )
}
