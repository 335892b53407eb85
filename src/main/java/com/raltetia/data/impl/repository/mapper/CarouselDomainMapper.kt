/*
 * Converts a carousel distribution model into a CarouselModel. Each entry of styles.elements.own
 * is projected into six parallel lists, one per styling aspect, carrying only the default state.
 * Those lists, the breakpoints and an empty list go to transformContainerModel. Its layout fields
 * are copied into the result, and the settings are converted separately.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.CarouselModel
import com.raltetia.core.model.layout.CarouselSettingsModel
import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.layout.PeekThroughSizeModel
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.CarouselDistributionModel
import com.raltetia.network.model.CarouselSettings
import com.raltetia.network.model.PeekThroughSize

fun CarouselDistributionModel.toCarouselModel(breakpoints: Map<String, Int>?): CarouselModel {
    // No element is added to this list before it is returned as the carousel's children.
    val children = mutableListOf<LayoutModel>()

    // The count is 0 when styles, elements or own is null, and then every projection below is null
    // rather than empty. Two own entries give a count of 2 and two blocks per list.
    val containerCount = styles?.elements?.own?.size ?: 0

    // Only the default state is set, so the other states take the BasicStateStylingBlock
    // constructor's defaults.
    val carouselContainer = styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.container,
        )
    }
    val carouselBackground = styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.background,
        )
    }
    val carouselBorder = styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.border
        )
    }
    val carouselDimension = styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.dimension
        )
    }
    val carouselFlexChild = styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.flexChild
        )
    }

    val carouselSpacing = styles?.elements?.own?.map {
        BasicStateStylingBlock(
            default = it.default.spacing
        )
    }

    // These arguments are positional, so their order must match transformContainerModel's
    // parameter order.
    val containerModel =
        transformContainerModel(
            breakpoints,
            emptyList(),
            containerCount,
            carouselContainer,
            carouselBackground,
            carouselBorder,
            carouselDimension,
            carouselFlexChild,
            carouselSpacing
        )

    return CarouselModel(
        properties = containerModel.properties,
        breakpoints = containerModel.breakpoints,
        arrangements = containerModel.arrangements,
        alignments = containerModel.alignments,
        shadows = containerModel.shadows,
        overflow = containerModel.overflow,
        gaps = containerModel.gaps,
        borderPropertiesModels = containerModel.borderPropertiesModels,
        settings = settings.toCarouselSettingsModel(),
        children = children
    )
}

/**
 * Both lists are mapped element by element, keeping their order and length, and each viewable item
 * count is converted with toInt.
 */
fun CarouselSettings.toCarouselSettingsModel(): CarouselSettingsModel {
    return CarouselSettingsModel(
        viewableItems = viewableItems.map { it.toInt() },
        peekThroughSize = peekThroughSize.map { it.toPeekThroughSizeModel() }
    )
}

/**
 * This when has no else branch, so it compiles only while these two cases cover every
 * PeekThroughSize. The value is passed across unchanged.
 */
fun PeekThroughSize.toPeekThroughSizeModel(): PeekThroughSizeModel =
    when (this) {
        is PeekThroughSize.Fixed -> PeekThroughSizeModel.Fixed(value = value)
        is PeekThroughSize.Percentage -> PeekThroughSizeModel.Percentage(value = value)
    }
