/*
 * Converts a conditional layout node into UI form and decides at render time whether its children
 * apply. toWhenUiModel maps each predicate and condition one to one and converts the children
 * recursively with the dark-mode flag. evaluate then checks every predicate against the screen
 * width, position, progression and dark-mode flag, and the node passes only when no predicate
 * fails.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import com.raltetia.core.model.layout.EqualityCondition
import com.raltetia.core.model.layout.OrderableCondition
import com.raltetia.core.model.layout.PredicateModel
import com.raltetia.core.model.layout.WhenModel

/**
 * breakpoints gives the width threshold that evaluate looks up for each breakpoint predicate.
 */
data class WhenUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    val predicates: List<PredicateUiModel>,
    val breakpoints: Map<BreakPointUiModel, Int>,
    val children: List<UiModel>,
    val isDarkModeEnabled: Boolean,
) : UiModel()

/**
 * Children get the same dark-mode flag that is stored on the result.
 */
fun WhenModel.toWhenUiModel(
    isDarkModeEnabled: Boolean,
): UiModel = WhenUiModel(
    properties = properties?.map { BasicStateBlockUiModel(GeneralPropertiesUiModel(null, Modifier, null, null)) },
    predicates = predicates.map { it.toPredicateUiModel() },
    breakpoints = breakpoints.transformBreakpoints(),
    children = children.map { it.toUiModel(isDarkModeEnabled) },
    isDarkModeEnabled,
)

private fun PredicateModel.toPredicateUiModel(): PredicateUiModel = when (this) {
    is PredicateModel.Breakpoint -> PredicateUiModel.BreakpointUiModel(
        condition = this.condition.toWhenUiCondition(),
        value = this.value,
    )
    is PredicateModel.Position -> PredicateUiModel.PositionUiModel(
        condition = this.condition.toWhenUiCondition(),
        value = this.value,
    )
    is PredicateModel.Progression -> PredicateUiModel.ProgressionUiModel(
        condition = this.condition.toWhenUiCondition(),
        value = this.value,
    )
    is PredicateModel.DarkModel -> PredicateUiModel.DarkModelUiModel(
        condition = this.condition.toWhenUiCondition(),
        value = this.value,
    )
}

/**
 * Each condition maps one to one, and the when is exhaustive, so a new condition needs a branch
 * here too.
 */
private fun OrderableCondition.toWhenUiCondition() = when (this) {
    OrderableCondition.Is -> OrderableWhenUiCondition.Is
    OrderableCondition.IsNot -> OrderableWhenUiCondition.IsNot
    OrderableCondition.IsBelow -> OrderableWhenUiCondition.IsBelow
    OrderableCondition.IsAbove -> OrderableWhenUiCondition.IsAbove
}

private fun EqualityCondition.toWhenUiCondition() = when (this) {
    EqualityCondition.Is -> EqualityWhenUiCondition.Is
    EqualityCondition.IsNot -> EqualityWhenUiCondition.IsNot
}

/**
 * An empty predicate list returns true because no result is false. A viewableItems of zero does
 * not throw, because the division is on Double. toInt turns Infinity into Int.MAX_VALUE and NaN
 * into 0, so position 5 gives Int.MAX_VALUE and position 0 gives 0.
 */
fun WhenUiModel.evaluate(
    screenDpSize: DpSize,
    position: Int,
    progression: Int,
    viewableItems: Int,
    darkModel: Boolean,
): Boolean {
    val predicateResults =
        predicates.map { predicate ->
            // Progression is compared per page, i.e. divided by the number of viewable items
            val comparableDpPosition = when (predicate) {
                is PredicateUiModel.PositionUiModel -> position
                is PredicateUiModel.ProgressionUiModel -> ((position / viewableItems.toDouble()).toInt())
                is PredicateUiModel.BreakpointUiModel -> screenDpSize.width.value.toInt()
                else -> null
            }

            // A breakpoint threshold is null, and so fails, when from returns null or the map has
            // no entry for that breakpoint. A null position value also fails. Negative values
            // count back from the end. Example: progression 10 and position value -1 give 9. With
            // viewableItems 2, a progression value of -1 gives 10/2 - 1 = 4.
            val predicateValue = when (predicate) {
                is PredicateUiModel.BreakpointUiModel -> (BreakPointUiModel.from(predicate.value))?.let { breakpoints[it] }
                is PredicateUiModel.PositionUiModel -> predicate.value?.let { getNormalisedPosition(progression, it.toInt()) }
                is PredicateUiModel.ProgressionUiModel -> getNormalisedProgression(
                    (progression / viewableItems.toDouble()).toInt(),
                    predicate.value.toInt(),
                )
                else -> null
            }

            // The three orderable predicate types go through Int?.evaluate, so a null on either
            // side makes that predicate false.
            when (predicate) {
                is PredicateUiModel.BreakpointUiModel -> comparableDpPosition.evaluate(predicate.condition, predicateValue)
                is PredicateUiModel.PositionUiModel -> comparableDpPosition.evaluate(predicate.condition, predicateValue)
                is PredicateUiModel.ProgressionUiModel -> comparableDpPosition.evaluate(predicate.condition, predicateValue)
                is PredicateUiModel.DarkModelUiModel -> (darkModel == predicate.value).evaluate(predicate.condition)
            }
        }

    // DarkModel predicates compare the dark-mode flag with their value alone. Position, screen size
    // and progression do not affect them.
    return !predicateResults.contains(false)
}

/**
 * Only a negative value is shifted. Progression 10 and value -2 give 8, and zero or positive
 * values pass through unchanged.
 */
private fun getNormalisedPosition(
    progression: Int,
    predicateValue: Int,
) = if (predicateValue < 0) {
    predicateValue + progression
} else {
    predicateValue
}

/**
 * normalisedProgression is already divided by the viewable item count, so the offset is applied
 * per page.
 */
private fun getNormalisedProgression(
    normalisedProgression: Int,
    predicateValue: Int,
) = if (predicateValue < 0) {
    normalisedProgression + predicateValue
} else {
    predicateValue
}

/**
 * A null on either side returns false for every condition, IsNot included, so a missing value can
 * never satisfy a predicate.
 */
private fun Int?.evaluate(
    condition: OrderableWhenUiCondition,
    predicateValue: Int?,
): Boolean {
    if (this == null || predicateValue == null) {
        return false
    }

    return when (condition) {
        OrderableWhenUiCondition.Is -> this == predicateValue
        OrderableWhenUiCondition.IsNot -> this != predicateValue
        OrderableWhenUiCondition.IsBelow -> this < predicateValue
        OrderableWhenUiCondition.IsAbove -> this > predicateValue
    }
}

/**
 * The equality has already been computed by the caller, so IsNot just negates it.
 */
private fun Boolean.evaluate(condition: EqualityWhenUiCondition) = when (condition) {
    EqualityWhenUiCondition.Is -> this
    EqualityWhenUiCondition.IsNot -> !this
}
