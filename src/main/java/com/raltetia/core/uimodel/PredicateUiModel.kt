/*
 * A closed set of predicate models, each pairing a when-condition with the value it compares
 * against.
 */
package com.raltetia.core.uimodel

sealed class PredicateUiModel {
    /**
     * This is the only predicate whose value may be null.
     */
    class PositionUiModel(
        val condition: OrderableWhenUiCondition,
        val value: String?,
    ) : PredicateUiModel()

    class BreakpointUiModel(
        val condition: OrderableWhenUiCondition,
        val value: String,
    ) : PredicateUiModel()

    class ProgressionUiModel(
        val condition: OrderableWhenUiCondition,
        val value: String,
    ) : PredicateUiModel()

    /**
     * It uses an equality condition rather than an orderable one, compared against a Boolean.
     */
    class DarkModelUiModel(
        val condition: EqualityWhenUiCondition,
        val value: Boolean,
    ) : PredicateUiModel()
}
