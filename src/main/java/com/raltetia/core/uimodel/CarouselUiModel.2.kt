package com.raltetia.core.uimodel

import androidx.compose.ui.unit.dp
import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.CarouselModel
import com.raltetia.core.model.layout.PeekThroughSizeModel

/**
 * Shadows and borders are matched to properties by index. A missing entry gives null through
 * getOrNull, so shorter lists never throw.
 */
fun CarouselModel.toCarouselUiModel(isDebugModeMessage: Boolean): UiModel {
    // Only the first entry's default state decides the branch. With no properties, or no
    // background image there, the chain yields null and the plain carousel below is built.
    return this.properties?.firstOrNull()?.default?.let { properties ->
        properties.background?.backgroundImage?.let {
            // The background is drawn by the wrapping box, so it is removed from the carousel's own properties
            toBoxUiModel(
                uiModel = CarouselUiModel(
                    properties = this.properties?.mapIndexed { i, blockStateGeneralProperties ->
                        blockStateGeneralProperties.copy(
                            default = blockStateGeneralProperties.default.copy(background = null),
                            pressed = blockStateGeneralProperties.pressed?.copy(background = null),
                            hovered = blockStateGeneralProperties.hovered?.copy(background = null),
                            focussed = blockStateGeneralProperties.focussed?.copy(background = null),
                            disabled = blockStateGeneralProperties.disabled?.copy(background = null),
                        ).transformBlockStateContainerProperties(
                            this.shadows?.getOrNull(i),
                            this.borderPropertiesModels?.getOrNull(i),
                            isDebugModeMessage,
                        )
                    },
                    children = this.children.map { it.toUiModel(isDebugModeMessage) },
                    viewableItems = this.settings.viewableItems,
                    verticalAlignments = this.alignments
                        .map { it.transformBlockStateVerticalAlignments() },
                    peekThroughSizes = this.settings.peekThroughSize.map { it.toModel() },
                    slideInterval = this.gaps
                        ?.filterNotNull()
                        ?.map {
                            // Null gaps are dropped first, so this list can be shorter than
                            // properties. toInt drops any fraction: 12.7 becomes 12.dp.
                            BasicStateBlockUiModel(
                                default = it.default.toInt().dp,
                                pressed = it.pressed?.toInt()?.dp,
                                hovered = it.hovered?.toInt()?.dp,
                                focussed = it.focussed?.toInt()?.dp,
                                disabled = it.disabled?.toInt()?.dp,
                            )
                        },
                ),
                backgroundPropertiesModel = this.properties?.firstOrNull()?.default?.background
                    as BackgroundPropertiesModel,
                isDebugModeMessage = isDebugModeMessage,
            )
        }
    } ?: (
        CarouselUiModel(
            properties = this.properties?.mapIndexed { i, blockState ->
                blockState.transformBlockStateContainerProperties(
                    this.shadows?.getOrNull(i),
                    this.borderPropertiesModels?.getOrNull(i),
                    isDebugModeMessage,
                )
            },
            children = this.children.map { it.toUiModel(isDebugModeMessage) },
            viewableItems = this.settings.viewableItems,
            verticalAlignments = this.alignments
                .map { it.transformBlockStateVerticalAlignments() },
            peekThroughSizes = this.settings.peekThroughSize.map { it.toModel() },
            slideInterval = this.gaps?.filterNotNull()
                ?.map { dpModel ->

                    BasicStateBlockUiModel(
                        default = dpModel.default.toInt().dp,
                        pressed = dpModel.pressed?.toInt()?.dp,
                        hovered = dpModel.hovered?.toInt()?.dp,
                        focussed = dpModel.focussed?.toInt()?.dp,
                        disabled = dpModel.disabled?.toInt()?.dp,
                    )
                },
        )
        )
}

/**
 * The when has no else, so a new PeekThroughSizeModel variant fails to compile here until it is
 * mapped. The value passes through unchanged.
 */
private fun PeekThroughSizeModel.toModel(): PeekThroughSizeUiModel {
    return when (this) {
        is PeekThroughSizeModel.Fixed -> PeekThroughSizeUiModel.Fixed(value)
        is PeekThroughSizeModel.Percentage -> PeekThroughSizeUiModel.Percentage(value)
    }
}
