/*
 * Turns a core CarouselModel into a CarouselUiModel and defines that model's value equality. The
 * conversion maps properties together with shadows and borders by index, converts children
 * recursively, and turns viewable items, vertical alignments, peek-through sizes and per-state
 * gaps into UI forms. If the first properties block's default state has a background image, every
 * state's background is cleared and the carousel is wrapped with toBoxUiModel, which receives the
 * original background. Otherwise the carousel is returned unwrapped with its backgrounds kept.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.CarouselModel
import com.raltetia.core.model.layout.PeekThroughSizeModel

/**
 * Equality, hashing and text form are written by hand over all six constructor fields, so two
 * carousels built from the same data compare equal.
 */
class CarouselUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    override val children: List<UiModel>,
    override val viewableItems: List<Int>,
    val contentAlignments: List<BasicStateBlockUiModel<Alignment.Vertical>>,
    val peekThroughSize: List<PeekThroughSizeUiModel>,
    val gaps: List<BasicStateBlockUiModel<Dp>>?,
) : DistributionUiModel() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is check rejects other UI model types, including other DistributionUiModel kinds
        // with the same fields.
        if (other !is CarouselUiModel) return false

        // Lists compare element by element, so the same contents in a different order make
        // carousels unequal.
        if (properties != other.properties) return false
        if (children != other.children) return false
        if (viewableItems != other.viewableItems) return false
        if (contentAlignments != other.contentAlignments) return false
        if (peekThroughSize != other.peekThroughSize) return false
        if (gaps != other.gaps) return false

        return true
    }

    override fun hashCode(): Int {
        // Null properties or gaps contribute 0, and each step multiplies by 31 before adding the
        // next field's hash, so equal carousels always hash equally.
        var result = properties?.hashCode() ?: 0
        result = 31 * result + children.hashCode()
        result = 31 * result + viewableItems.hashCode()
        result = 31 * result + contentAlignments.hashCode()
        result = 31 * result + peekThroughSize.hashCode()
        result = 31 * result + (gaps?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists are printed via their own toString, so nested children appear in full.
     */
    override fun toString(): String =
        "CarouselUiModel(properties=$properties, children=$children, viewableItems=$viewableItems, " +
            "contentAlignments=$contentAlignments, peekThroughSize=$peekThroughSize, gaps=$gaps)"
}

/**
 * Both branches build the carousel the same way except for clearing backgrounds and the wrapping
 * box.
 */
fun CarouselModel.toCarouselUiModel(isDarkModeEnabled: Boolean): UiModel {
    // Wrapping happens only when properties is non-empty and its first block's default background
    // has an image; a missing block, missing background or missing image all fall through to the
    // plain carousel.
    return this.properties?.firstOrNull()?.default?.let { properties ->
        properties.background?.backgroundImage?.let {
            // The background is drawn by the wrapping box, so it is removed from the carousel's own properties
            toBoxUiModel(
                CarouselUiModel(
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
                            isDarkModeEnabled,
                        )
                    },
                    children = this.children.map { it.toUiModel(isDarkModeEnabled) },
                    viewableItems = this.settings.viewableItems,
                    this.alignments
                        .map { it.transformBlockStateVerticalAlignments() },
                    this.settings.peekThroughSize.map { it.toModel() },
                    this.gaps
                        ?.filterNotNull()
                        ?.map {
                            // Null gap entries were dropped just before, so this list can be
                            // shorter than gaps; each state value is converted with toInt before
                            // becoming dp, and a missing state stays null.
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
                isDarkModeEnabled,
            )
        }
    } ?: (
        CarouselUiModel(
            properties = this.properties?.mapIndexed { i, blockState ->
                blockState.transformBlockStateContainerProperties(
                    this.shadows?.getOrNull(i),
                    this.borderPropertiesModels?.getOrNull(i),
                    isDarkModeEnabled,
                )
            },
            children = this.children.map { it.toUiModel(isDarkModeEnabled) },
            viewableItems = this.settings.viewableItems,
            this.alignments
                .map { it.transformBlockStateVerticalAlignments() },
            this.settings.peekThroughSize.map { it.toModel() },
            this.gaps?.filterNotNull()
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
 * Both kinds carry their value over unchanged, only switching from the core type to the UI type.
 */
private fun PeekThroughSizeModel.toModel(): PeekThroughSizeUiModel {
    return when (this) {
        is PeekThroughSizeModel.Fixed -> PeekThroughSizeUiModel.Fixed(value)
        is PeekThroughSizeModel.Percentage -> PeekThroughSizeUiModel.Percentage(value)
    }
}
