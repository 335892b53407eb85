/*
 * Sealed UiModel base whose subclasses supply child models and a viewableItems list.
 */
package com.raltetia.core.uimodel

sealed class DistributionUiModel : UiModel() {
    abstract val children: List<UiModel>

    abstract val viewableItems: List<Int>
}
