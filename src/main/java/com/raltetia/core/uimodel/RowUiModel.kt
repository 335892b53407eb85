/*
 * Builds the UI model for a horizontal row from a RowModel. Container properties, horizontal
 * arrangements with optional gaps, vertical alignments and overflow are resolved per interaction
 * state, and every child is converted with the same theme flag. When the first properties block's
 * default state carries a background image, the row is built with backgrounds cleared and then
 * wrapped by toBoxUiModel; otherwise it is returned directly. RowUiModel equality covers children,
 * so comparing two rows compares their whole subtrees.
 */
package com.raltetia.core.uimodel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.FlexPositionModel
import com.raltetia.core.model.layout.RowModel

public class RowUiModel(
    public override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    public val horizontalArrangements: List<BasicStateBlockUiModel<Arrangement.Horizontal>>,
    public val verticalAlignments: List<BasicStateBlockUiModel<Alignment.Vertical>>,
    public val overflow: List<OverflowUiModel>,
    public val groupDescendants: Boolean,
    public val children: List<UiModel>
) : UiModel() {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RowUiModel) return false

        if (properties != other.properties) return false
        if (horizontalArrangements != other.horizontalArrangements) return false
        if (verticalAlignments != other.verticalAlignments) return false
        if (overflow != other.overflow) return false
        if (groupDescendants != other.groupDescendants) return false
        if (children != other.children) return false

        return true
    }

    /**
     * Hash folds the fields in equals order; groupDescendants adds 1 or 0, and a null properties
     * list adds 0.
     */
    public override fun hashCode(): Int {
        var result = properties?.hashCode() ?: 0
        result = 31 * result + horizontalArrangements.hashCode()
        result = 31 * result + verticalAlignments.hashCode()
        result = 31 * result + overflow.hashCode()
        result = 31 * result + (if (groupDescendants) 1 else 0)
        result = 31 * result + children.hashCode()
        return result
    }

    public override fun toString(): String =
        "RowUiModel(" +
            "properties=$properties, " +
            "horizontalArrangements=$horizontalArrangements, " +
            "verticalAlignments=$verticalAlignments, " +
            "overflow=$overflow, " +
            "groupDescendants=$groupDescendants, " +
            "children=$children" +
            ")"
}

/**
 * Both branches build the same row except for property backgrounds; a change to one branch's
 * mapping usually belongs in both.
 */
fun RowModel.toRowUiModel(
    isDarkModeEnabled: Boolean,
): UiModel {
    // Only the first properties block's default state is checked, so a background image set only
    // in a later block or another state never triggers the box wrapping.
    val gradientSupportedRow =
        properties
            ?.firstOrNull()
            ?.default
            ?.background
            ?.backgroundImage != null

    if (gradientSupportedRow) {
        // The background is handed to the wrapping box, so the row's own properties drop it
        return RowUiModel(
            properties =
                properties?.mapIndexed { index, prop ->
                    transformBlockStateContainerProperties(
                        prop.copy(
                            default = prop.default.copy(background = null),
                            pressed = prop.pressed?.copy(background = null),
                            hovered = prop.hovered?.copy(background = null),
                            focussed = prop.focussed?.copy(background = null),
                            disabled = prop.disabled?.copy(background = null),
                        ),
                        shadows?.getOrNull(index),
                        borderPropertiesModels?.getOrNull(index),
                        isDarkModeEnabled,
                    )
                },
            horizontalArrangements =
                arrangements
                    .mapIndexed { index, arrangement ->
                        transformBlockStateHorizontalArrangements(
                            arrangements = arrangement,
                            gaps = gaps?.getOrNull(index),
                        )
                    },
            verticalAlignments =
                alignments
                    .map { alignment -> transformBlockStateVerticalAlignments(alignment) },
            overflow =
                overflow
                    ?.map { basicStateBlockModel ->
                        basicStateBlockModel?.default.transformOverflow()
                    }?.ifEmpty { null }
                    ?: listOf(OverflowUiModel.Auto),
            groupDescendants = groupDescendants,
            children = children.map { it.toUiModel(isDarkModeEnabled) },
        ).toBoxUiModel(
            properties?.firstOrNull()?.default?.background
                as BackgroundPropertiesModel,
            isDarkModeEnabled,
        )
    } else {
        // No background image: properties keep their backgrounds and the row is returned
        // unwrapped.
        return RowUiModel(
            properties =
                properties?.mapIndexed { index, prop ->
                    transformBlockStateContainerProperties(
                        prop,
                        shadows?.getOrNull(index),
                        borderPropertiesModels?.getOrNull(index),
                        isDarkModeEnabled,
                    )
                },
            horizontalArrangements =
                arrangements
                    .mapIndexed { index, arrangement ->
                        transformBlockStateHorizontalArrangements(
                            arrangements = arrangement,
                            gaps = gaps?.getOrNull(index),
                        )
                    },
            verticalAlignments =
                alignments
                    .map { alignment -> transformBlockStateVerticalAlignments(alignment) },
            overflow =
                overflow
                    ?.map { basicStateBlockModel ->
                        basicStateBlockModel?.default.transformOverflow()
                    }?.ifEmpty { null }
                    ?: listOf(OverflowUiModel.Auto),
            groupDescendants = groupDescendants,
            children = children.map { it.toUiModel(isDarkModeEnabled) },
        )
    }
}

/**
 * With a gap, spacing is the gap truncated to whole dp, and the position sets where the group
 * sits: 12.7 with Center gives spacedBy(12.dp, CenterHorizontally). Without a gap, the plain
 * Center, End or Start arrangement is used.
 */
fun getHorizontalArrangement(flexPositionModel: FlexPositionModel, gap: Float?): Arrangement.Horizontal {
    gap?.let {
        return Arrangement.spacedBy(
            gap.toInt().dp,
            when (flexPositionModel) {
                FlexPositionModel.Center -> Alignment.CenterHorizontally
                FlexPositionModel.FlexEnd -> Alignment.End
                FlexPositionModel.FlexStart -> Alignment.Start
            },
        )
    }

    return when (flexPositionModel) {
        FlexPositionModel.Center -> Arrangement.Center
        FlexPositionModel.FlexEnd -> Arrangement.End
        FlexPositionModel.FlexStart -> Arrangement.Start
    }
}

/**
 * A state's gap is used only if that state has an arrangement, and it does not inherit the default
 * gap. For example, default FlexStart with gap 8 gives spacedBy(8.dp, Start), while pressed Center
 * with no pressed gap gives Arrangement.Center.
 */
fun transformBlockStateHorizontalArrangements(
    arrangements: BasicStateBlockModel<FlexPositionModel>,
    gaps: BasicStateBlockModel<Float>?,
): BasicStateBlockUiModel<Arrangement.Horizontal> = BasicStateBlockUiModel(
    default = getHorizontalArrangement(arrangements.default, gaps?.default),
    pressed = arrangements.pressed?.let { getHorizontalArrangement(it, gaps?.pressed) },
    hovered = arrangements.hovered?.let { getHorizontalArrangement(it, gaps?.hovered) },
    focussed = arrangements.focussed?.let { getHorizontalArrangement(it, gaps?.focussed) },
    disabled = arrangements.disabled?.let { getHorizontalArrangement(it, gaps?.disabled) },
)

/**
 * Flex positions map to vertical alignment: start is Top, end is Bottom and center is
 * CenterVertically.
 */
fun getVerticalAlignment(flexPositionModel: FlexPositionModel): Alignment.Vertical =
    when (flexPositionModel) {
        FlexPositionModel.FlexEnd -> Alignment.Bottom
        FlexPositionModel.Center -> Alignment.CenterVertically
        FlexPositionModel.FlexStart -> Alignment.Top
    }

/**
 * States without an alignment stay null, and default is always set.
 */
fun transformBlockStateVerticalAlignments(
    alignments: BasicStateBlockModel<FlexPositionModel>,
): BasicStateBlockUiModel<Alignment.Vertical> = BasicStateBlockUiModel(
    default = getVerticalAlignment(alignments.default),
    pressed = alignments.pressed?.let { getVerticalAlignment(it) },
    hovered = alignments.hovered?.let { getVerticalAlignment(it) },
    focussed = alignments.focussed?.let { getVerticalAlignment(it) },
    disabled = alignments.disabled?.let { getVerticalAlignment(it) },
)
