/*
 * Converts a network grouped-distribution model into the core GroupedModel. The own element styles
 * are split into six parallel lists (container, background, border, dimension, flex-child and
 * spacing), which go with the breakpoints to transformContainerModel. That result fills the
 * container fields, while the settings are mapped separately through toGroupedSettingsModel.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.GroupedModel
import com.raltetia.core.model.layout.GroupedSettingsModel
import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.GroupedDistributionModel
import com.raltetia.network.model.GroupedSettings

/**
 * Each style list below holds one entry per own element, in order. It is null when styles,
 * elements or own is missing, and itemSize is then 0.
 */
fun GroupedDistributionModel.toGroupedModel(breakpoints: Map<String, Int>?): GroupedModel {
    val itemSize = this.styles?.elements?.own?.size ?: 0
    // Only it.default is read, so each wrapped block carries just the default-state values of that
    // element.
    val containerStyles = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(it.default.container)
    }
    val backgroundStyles = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(it.default.background)
    }
    val borderStyles = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(it.default.border)
    }
    val dimensionStyles = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(it.default.dimension)
    }
    val flexChildStyles = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(it.default.flexChild)
    }
    val spacingStyles = this.styles?.elements?.own?.map {
        BasicStateStylingBlock(it.default.spacing)
    }

    // The arguments are positional, so the order of the six style lists must match
    // transformContainerModel's parameter order.
    val containerModel = transformContainerModel(
        breakpoints,
        listOf(),
        itemSize,
        containerStyles,
        backgroundStyles,
        borderStyles,
        dimensionStyles,
        flexChildStyles,
        spacingStyles
    )

    // The container fields are copied out of containerModel in order, the settings are mapped
    // here, and the child layout list starts empty and mutable.
    return GroupedModel(
        containerModel.properties,
        containerModel.breakpoints,
        containerModel.alignments,
        containerModel.arrangements,
        containerModel.shadows,
        containerModel.overflow,
        containerModel.gaps,
        containerModel.borderPropertiesModels,
        this.settings.toGroupedSettingsModel(),
        mutableListOf<LayoutModel>()
    )
}

/**
 * Maps viewableItems entry by entry with toInt, keeping order and count, and converts the
 * transition with toTransitionModel.
 */
fun GroupedSettings.toGroupedSettingsModel(): GroupedSettingsModel {
    return GroupedSettingsModel(
        viewableItems = this.viewableItems.map { it.toInt() },
        transition = this.transition.toTransitionModel()
    )
}
