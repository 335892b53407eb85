/*
 * Converts a network progress control, with its styled elements and child nodes, into the core
 * ButtonModel.ProgressControl. Children are mapped first through toModel, which dispatches on each
 * child's variant to a column, row, text, conditional or image mapper. The mapped list then feeds
 * both the container styling step and the final model. Per-state style blocks are read from the
 * node's own elements one facet at a time and combined by transformContainerModel, and the network
 * progression direction is translated to its core value.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.ButtonModel
import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.layout.ProgressionDirectionModel
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.ProgressControlChildren
import com.raltetia.network.model.ProgressControlModel
import com.raltetia.network.model.ProgressionDirection

@JvmSynthetic
fun ProgressControlModel<ProgressControlChildren>.toProgressControlModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): ButtonModel.ProgressControl {
    // Children are mapped once, and the same list goes into both transformContainerModel and the
    // returned model.
    val children = mapProgressControlChildren(breakpoints, offerLayout, dataBinding)
    val elements = this.styles?.elements?.own
    // If there are no styles or no own elements, size is 0 and every facet list below is null, so
    // transformContainerModel receives nulls rather than empty lists.
    val size = elements?.size ?: 0
    // Each facet list has one entry per element in element order, so index i in all six lists
    // refers to the same element.
    val container = elements?.map { it.toBasicStateStylingBlock { container } }
    val background = elements?.map { it.toBasicStateStylingBlock { background } }
    val border = elements?.map { it.toBasicStateStylingBlock { border } }
    val dimension = elements?.map { it.toBasicStateStylingBlock { dimension } }
    val flexChild = elements?.map { it.toBasicStateStylingBlock { flexChild } }
    val spacing = elements?.map { it.toBasicStateStylingBlock { spacing } }
    val styles = transformContainerModel(
        breakpoints,
        children = children,
        size,
        container,
        background,
        border,
        dimension,
        flexChild,
        spacing
    )

    // Some arguments here are positional, such as the alignments, shadows and direction, so the
    // named arguments around them must stay in their own constructor slots.
    return ButtonModel.ProgressControl(
        properties = styles.properties,
        breakpoints = styles.breakpoints,
        styles.alignments,
        styles.arrangements,
        borderPropertiesModels = styles.borderPropertiesModels,
        styles.shadows,
        gaps = styles.gaps,
        children = children,
        getProgressControlDirection(direction)
    )
}

/**
 * The when has no else branch, so adding a ProgressionDirection value stops compilation until that
 * value is mapped here.
 */
private fun getProgressControlDirection(progressionDirection: ProgressionDirection): ProgressionDirectionModel {
    return when (progressionDirection) {
        ProgressionDirection.Forward -> ProgressionDirectionModel.Forward
        ProgressionDirection.Backward -> ProgressionDirectionModel.Backward
    }
}

/**
 * The mapping keeps the children's order, so the layout order matches the network list, and an
 * empty list gives an empty result.
 */
private fun ProgressControlModel<ProgressControlChildren>.mapProgressControlChildren(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): List<LayoutModel> = children.map {
    it.toModel(
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding
    )
}

/**
 * Only BasicText uses responseKey, and mapProgressControlChildren never passes it, so it stays null
 * for progress control children.
 */
@JvmSynthetic
fun ProgressControlChildren.toModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding
): LayoutModel = when (this) {
    is ProgressControlChildren.Column -> {
        this@toModel.node.progressControlChildrenToColumnModel(
            breakpoints,
            offerLayout = offerLayout,
            dataBinding = dataBinding
        )
    }

    is ProgressControlChildren.Row -> {
        this@toModel.node.progressControlChildrenToRowModel(
            breakpoints,
            offerLayout,
            dataBinding = dataBinding
        )
    }

    is ProgressControlChildren.BasicText -> {
        this@toModel.node.toBasicTextModel(
            breakpoints,
            offerLayout,
            responseKey,
            dataBinding = dataBinding
        )
    }

    is ProgressControlChildren.When ->
        this@toModel.node.progressControlChildrenToWhenModel(
            breakpoints,
            offerLayout = offerLayout,
            dataBinding = dataBinding
        )

    is ProgressControlChildren.StaticImage ->
        this@toModel.node.toImageModel(breakpoints)
}
