/*
 * Converts a one-by-one distribution network model into the layout OneByOneModel. Each own style
 * entry is split into six per-property styling blocks that carry only the default state. The
 * blocks go through transformContainerModel, and the shared fields are copied from its result.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.layout.OneByOneModel
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.OneByOneDistributionModel

fun OneByOneDistributionModel.toOneByOneModel(breakpoints: Map<String, Int>?): OneByOneModel {

    // The mapper gets no child nodes, so transformContainerModel receives an empty list.
    val children = emptyList<LayoutModel>()

    // styleCount is 0 when styles, elements or own is null. Otherwise it equals the number of own
    // entries. For example, 3 entries give 3, and each list below then holds 3 blocks in the same
    // order.
    val styleCount = styles?.elements?.own?.size ?: 0

    // Only the default state is copied here. The overlay mapper also copies the pressed, hovered,
    // focussed and disabled states.
    val container = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(default = ownModel.default.container)
    }
    val background = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(default = ownModel.default.background)
    }
    val border = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(default = ownModel.default.border)
    }
    val dimension = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(default = ownModel.default.dimension)
    }
    val flexChild = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(default = ownModel.default.flexChild)
    }
    val spacing = styles?.elements?.own?.map { ownModel ->
        BasicStateStylingBlock(default = ownModel.default.spacing)
    }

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

    // The transition is converted separately. The children field gets a new empty mutable list
    // instead of commonModel.children.
    return OneByOneModel(
        properties = commonModel.properties,
        breakpoints = commonModel.breakpoints,
        alignments = commonModel.alignments,
        arrangements = commonModel.arrangements,
        shadows = commonModel.shadows,
        overflow = commonModel.overflow,
        borderPropertiesModels = commonModel.borderPropertiesModels,
        transition.toTransitionModel(),
        children = mutableListOf()
    )
}
