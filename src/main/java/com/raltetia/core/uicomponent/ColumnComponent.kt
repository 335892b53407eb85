/*
 * Renders a vertical column from a ColumnUiModel for the current breakpoint. It first resolves one
 * breakpoint index, then uses it to pick the state-specific properties, horizontal alignment,
 * vertical arrangement and overflow behaviour. Each child is then drawn through Component, with
 * its own alignment and weight taken from the child's default properties.
 */
package com.raltetia.core.uicomponent

import androidx.compose.ui.unit.DpSize
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uimodel.ColumnUiModel
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.DistributionUiModel
import com.raltetia.core.uimodel.PseudoState
import com.raltetia.core.uimodel.getStateBlockElement
import com.raltetia.core.uimodel.overflow

@Suppress("UnusedParameter", "CyclomaticComplexMethod")
@Composable
fun ColumnComponent(
    uiModel: ColumnUiModel,
    windowSize: DpSize,
    breakpointIndex: Int,
    componentState: ComponentState,
    pseudoState: PseudoState,
    onEventSent: (BaseContract.Event) -> Unit,
    distributionContent: @Composable (DistributionUiModel, Modifier) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clamps the breakpoint to the last defined properties entry, so with three entries a
    // breakpointIndex of 5 gives 2; null or empty properties give 0.
    val index =
        if (breakpointIndex <= uiModel.properties.orEmpty().size - 1) {
            breakpointIndex
        } else if (uiModel.properties.orEmpty().isNotEmpty()) {
            uiModel.properties.orEmpty().size - 1
        } else {
            0
        }

    val stateBlock = getStateBlockElement(pseudoState, index, uiModel.properties)
    // A value for the current pseudo state wins; otherwise the default entry at the same
    // breakpoint index is used.
    val horizontalAlignment =
        getStateBlockElement(
            pseudoState,
            index,
            uiModel.horizontalAlignments,
        ) ?: uiModel.horizontalAlignments[index].default

    val verticalArrangement =
        getStateBlockElement(
            pseudoState,
            index,
            uiModel.verticalArrangements,
        ) ?: uiModel.verticalArrangements[index].default

    // Merges the children into a single accessibility node
    val accessibilityModifier = if (uiModel.groupDescendants) {
        Modifier.semantics(mergeDescendants = true) {}
    } else {
        Modifier
    }

    // The caller's modifier comes first, then the accessibility merge, then the state block's
    // modifier, and overflow is applied to the combined chain along the vertical axis.
    val padding = overflow(
        modifier = modifier
            .then(accessibilityModifier)
            .then(stateBlock?.modifier ?: Modifier),
        overflow = uiModel.overflow[index],
        Orientation.Vertical,
    )

    Column(
        modifier = padding,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
    ) {
        // Each child clamps the index against its own properties list, because its list can have a
        // different length from the column's; Component still receives the raw breakpointIndex.
        uiModel.children.forEach { childUiModel ->
            val childIndex =
                if (breakpointIndex <= childUiModel.properties.orEmpty().size - 1) {
                    breakpointIndex
                } else if (childUiModel.properties.orEmpty().isNotEmpty()) {
                    childUiModel.properties.orEmpty().size - 1
                } else {
                    0
                }
            val horizontalAlignValue =
                childUiModel.properties
                    ?.getOrNull(childIndex)
                    ?.default
                    ?.alignSelfHorizontal

            val align =
                if (horizontalAlignValue != null) {
                    // Modifier.align here is the ColumnScope version, so it only moves the child
                    // horizontally inside this column.
                    Modifier.then(Modifier.align(horizontalAlignValue))
                } else {
                    Modifier
                }

            val weight =
                childUiModel.properties
                    ?.getOrNull(childIndex)
                    ?.default
                    ?.weight

            val weightModifier =
                if (weight != null) {
                    // Weighted children share the column's leftover height in proportion to their
                    // weights.
                    Modifier.weight(weight.toFloat())
                } else {
                    Modifier
                }
            Component(
                model = childUiModel,
                modifier = align.then(weightModifier),
                windowSize = windowSize,
                breakpointIndex = breakpointIndex,
                componentState = componentState,
                pseudoState = pseudoState,
                distributionContent = distributionContent,
                onEventSent = onEventSent,
            )
        }
    }
}
