/*
 * Converts progress indicator layout models into UI models, handing the dark-mode flag to the
 * property, item and text conversions. The item converter runs once for the base style and again
 * for each active or seen style that is present.
 */
package com.raltetia.core.uimodel

import com.raltetia.core.model.layout.ProgressIndicatorItemStyleModel
import com.raltetia.core.model.layout.ProgressIndicatorModel

fun ProgressIndicatorModel.toProgressIndicatorUiModel(isDarkModeEnabled: Boolean): ProgressIndicatorUiModel {
    // Each property block is paired by index with shadows and border properties, and getOrNull
    // gives null when those lists are shorter or absent, so three blocks with two shadows give the
    // third a null shadow.
    val propertiesTransformed = properties?.mapIndexed { index, blockStateProperties ->
        transformBlockStateContainerProperties(
            blockStateProperties,
            shadows?.getOrNull(index),
            borderPropertiesModels?.getOrNull(index),
            isDarkModeEnabled
        )
    }
    // Gaps pair by index the same way, so a missing gap becomes null.
    val horizontalArrangementsTransformed = arrangements.mapIndexed { index, blockStateArrangements ->
        transformBlockStateHorizontalArrangements(
            blockStateArrangements,
            gaps?.getOrNull(index)
        )
    }
    // Vertical alignments have no companion list and map one to one.
    val verticalAlignmentsTransformed = alignments.map { blockStateAlignments ->
        transformBlockStateVerticalAlignments(
            blockStateAlignments,
        )
    }
    val indicatorTransformed = indicator.transformBindingData()
    val indicatorItemTransformed = indicatorItem.toIndicatorItemUiModel(isDarkModeEnabled)
    // The active and seen styles stay null when absent.
    val activeIndicatorItemTransformed = activeIndicatorItem?.toIndicatorItemUiModel(isDarkModeEnabled)
    val seenIndicatorItemTransformed = seenIndicatorItem?.toIndicatorItemUiModel(isDarkModeEnabled)
    return ProgressIndicatorUiModel(
        properties = propertiesTransformed,
        horizontalArrangements = horizontalArrangementsTransformed,
        verticalAlignments = verticalAlignmentsTransformed,
        indicator = indicatorTransformed,
        indicatorItem = indicatorItemTransformed,
        activeIndicatorItem = activeIndicatorItemTransformed,
        seenIndicatorItem = seenIndicatorItemTransformed,
        startPosition = startPosition,
        accessibilityHidden = accessibilityHidden
    )
}

fun ProgressIndicatorItemStyleModel.toIndicatorItemUiModel(isDarkModeEnabled: Boolean): IndicatorItemUiModel {
    val propertiesTransformed = properties?.mapIndexed { index, blockStateProperties ->
        transformBlockStateContainerProperties(
            blockStateProperties,
            shadows?.getOrNull(index),
            borderPropertiesModels?.getOrNull(index),
            isDarkModeEnabled
        )
    }
    // Alignments are read with a plain index, so alignments must be at least as long as
    // arrangements or this throws IndexOutOfBoundsException.
    val arrangementsTransformed = arrangements.mapIndexed { index, blockStateArrangements ->
        transformBlockStateBoxContentAlignment(
            blockStateArrangements,
            alignments[index]
        )
    }
    // The text conversion must return a BasicTextUiModel here, or the cast throws
    // ClassCastException.
    val indicatorItemTransformed = text.toTextUiModel(isDarkModeEnabled) as BasicTextUiModel
    return IndicatorItemUiModel(
        properties = propertiesTransformed,
        arrangementsTransformed,
        indicatorItemTransformed
    )
}
