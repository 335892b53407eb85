/*
 * Converts a column layout model into a column UI model, resolving each interaction state
 * (default, pressed, hovered, focussed, disabled) of its properties, arrangements and alignments.
 * Per-index lists such as shadows, borders and gaps are paired with the state block at the same
 * position, and missing entries are treated as absent. When the first properties block's default
 * state declares a background image, backgrounds are stripped from the column and the result is
 * wrapped in a box built from that background. Otherwise the column is returned directly. Children
 * are converted recursively with the same dark-mode flag.
 */
package com.raltetia.core.uimodel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.ColumnModel
import com.raltetia.core.model.layout.FlexPositionModel

/**
 * Carries per-state blocks for the column; when built from a model with no overflow entries,
 * overflow holds a single Visible entry, and children are already converted UI models.
 */
data class ColumnUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    val verticalArrangements: List<BasicStateBlockUiModel<Arrangement.Vertical>>,
    val horizontalAlignments: List<BasicStateBlockUiModel<Alignment.Horizontal>>,
    val overflow: List<OverflowUiModel>,
    val groupDescendants: Boolean,
    val children: List<UiModel>,
) : UiModel()

fun ColumnModel.toColumnUiModel(isDarkModeEnabled: Boolean): UiModel {
    // With a background image the column is wrapped in a box that draws the background
    val boxUiModel = if (properties?.firstOrNull()?.default?.background?.backgroundImage != null) {
        // Backgrounds are removed from every state of every block so only the wrapping box paints
        // them; shadows and borders are matched by index and become null when their lists are
        // shorter.
        val properties = properties?.mapIndexed { index, basicStateBlockModel ->
            basicStateBlockModel.copy(
                default = basicStateBlockModel.default.copy(background = null),
                pressed = basicStateBlockModel.pressed?.copy(background = null),
                hovered = basicStateBlockModel.hovered?.copy(background = null),
                focussed = basicStateBlockModel.focussed?.copy(background = null),
                disabled = basicStateBlockModel.disabled?.copy(background = null),
            ).transformBlockStateContainerProperties(
                shadows?.getOrNull(index),
                borderPropertiesModels?.getOrNull(index),
                isDarkModeEnabled
            )
        }

        // Gaps pair with arrangements by index, so a missing gap block yields arrangements with no
        // spacing.
        val arrangements = arrangements.mapIndexed { index, basicStateBlockModel ->
            transformBlockStateVerticalArrangements(
                basicStateBlockModel,
                gaps?.getOrNull(
                    index
                )
            )
        }

        val alignments = alignments.map { basicStateBlockModel ->
            transformBlockStateHorizontalAlignments(basicStateBlockModel)
        }

        // Only each overflow entry's default state is used; a null or empty list becomes a single
        // Visible entry.
        val overflow = overflow
            ?.map { it?.default.transformOverflow() }
            ?.ifEmpty {
                null
            }
            ?: listOf(OverflowUiModel.Visible)

        val columnUiModel = ColumnUiModel(
            properties = properties,
            arrangements,
            alignments,
            overflow = overflow,
            groupDescendants = groupDescendants,
            children = children.map { it.toUiModel(isDarkModeEnabled) }
        )

        // Reads this.properties because the local properties above has its backgrounds nulled; the
        // backgroundImage check guarantees the background is non-null here.
        val background = this.properties?.firstOrNull()?.default?.background as BackgroundPropertiesModel
        columnUiModel.toBoxUiModel(background, isDarkModeEnabled)
    } else {
        null
    }
    return boxUiModel ?: run {
        val properties = properties?.mapIndexed { index, basicStateBlockModel ->
            basicStateBlockModel.transformBlockStateContainerProperties(
                shadows?.getOrNull(index),
                borderPropertiesModels?.getOrNull(index),
                isDarkModeEnabled
            )
        }

        val arrangements = arrangements.mapIndexed { index, basicStateBlockModel ->
            transformBlockStateVerticalArrangements(
                basicStateBlockModel,
                gaps?.getOrNull(
                    index
                )
            )
        }

        val alignments = alignments.map { basicStateBlockModel ->
            transformBlockStateHorizontalAlignments(basicStateBlockModel)
        }

        val overflow = overflow
            ?.map { it?.default.transformOverflow() }
            ?.ifEmpty {
                null
            }
            ?: listOf(OverflowUiModel.Visible)

        ColumnUiModel(
            properties,
            arrangements,
            alignments,
            overflow = overflow,
            groupDescendants = groupDescendants,
            children = children.map {
                it.toUiModel(isDarkModeEnabled)
            }
        )
    }
}

fun getVerticalArrangement(
    flexPositionModel: FlexPositionModel,
    gap: Float?
): Arrangement.Vertical {
    // The gap is truncated to whole dp, so 12.7f becomes 12.dp; a gap of 0f still takes this
    // branch and gives spacedBy(0.dp) with the mapped alignment.
    val vertical = gap?.toInt()?.let {
        Arrangement.spacedBy(
            it.dp,
            alignment = when (flexPositionModel) {
                FlexPositionModel.Center -> Alignment.CenterVertically
                FlexPositionModel.FlexEnd -> Alignment.Bottom
                FlexPositionModel.FlexStart -> Alignment.Top
            }
        )
    }
    // Without a gap the items are packed with no spacing at the matching edge or centre.
    return vertical ?: when (flexPositionModel) {
        FlexPositionModel.FlexEnd -> Arrangement.Bottom
        FlexPositionModel.Center -> Arrangement.Center
        FlexPositionModel.FlexStart -> Arrangement.Top
    }
}

fun transformBlockStateVerticalArrangements(
    arrangements: BasicStateBlockModel<FlexPositionModel>,
    gap: BasicStateBlockModel<Float>?
): BasicStateBlockUiModel<Arrangement.Vertical> {
    // A state is filled only when its arrangement exists; for example, a pressed FlexEnd with no
    // pressed gap gives Arrangement.Bottom even if the default has a gap.
    return BasicStateBlockUiModel(
        default = getVerticalArrangement(arrangements.default, gap?.default),
        pressed = arrangements.pressed?.let { getVerticalArrangement(it, gap?.pressed) },
        hovered = arrangements.hovered?.let { getVerticalArrangement(it, gap?.hovered) },
        focussed = arrangements.focussed?.let { getVerticalArrangement(it, gap?.focussed) },
        disabled = arrangements.disabled?.let { getVerticalArrangement(it, gap?.disabled) },
    )
}

/**
 * Start and End follow layout direction, so they flip in right-to-left layouts.
 */
fun getHorizontalAlignment(flexPositionModel: FlexPositionModel): Alignment.Horizontal {
    return when (flexPositionModel) {
        FlexPositionModel.FlexEnd -> Alignment.End
        FlexPositionModel.Center -> Alignment.CenterHorizontally
        FlexPositionModel.FlexStart -> Alignment.Start
    }
}

fun transformBlockStateHorizontalAlignments(
    alignments: BasicStateBlockModel<FlexPositionModel>
): BasicStateBlockUiModel<Alignment.Horizontal> {
    // States absent in the model stay null in the result.
    return BasicStateBlockUiModel(
        default = getHorizontalAlignment(alignments.default),
        pressed = alignments.pressed?.let { getHorizontalAlignment(it) },
        hovered = alignments.hovered?.let { getHorizontalAlignment(it) },
        focussed = alignments.focussed?.let { getHorizontalAlignment(it) },
        disabled = alignments.disabled?.let { getHorizontalAlignment(it) },
    )
}
