package com.raltetia.core.uimodel

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Dp

/**
 * Value equality is written by hand because this is a plain class; equals, hashCode and toString
 * must list the same six fields.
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
        if (other !is CarouselUiModel) return false

        if (properties != other.properties) return false
        if (children != other.children) return false
        if (viewableItems != other.viewableItems) return false
        if (contentAlignments != other.contentAlignments) return false
        if (peekThroughSize != other.peekThroughSize) return false
        if (gaps != other.gaps) return false

        return true
    }

    override fun hashCode(): Int {
        // Nullable fields count as 0, so a null list and any other list are told apart only by
        // equals.
        var result = properties?.hashCode() ?: 0
        result = 31 * result + children.hashCode()
        result = 31 * result + viewableItems.hashCode()
        result = 31 * result + contentAlignments.hashCode()
        result = 31 * result + peekThroughSize.hashCode()
        result = 31 * result + (gaps?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "CarouselUiModel(properties=$properties, children=$children, viewableItems=$viewableItems, " +
            "contentAlignments=$contentAlignments, peekThroughSize=$peekThroughSize, gaps=$gaps)"
}
