/*
 * Renders a conditional group. The model's condition is evaluated against the window size, the
 * current and total offer counts, the viewable-item count for the active breakpoint and the
 * model's dark-mode flag. Only when it holds are the children drawn through Component, in list
 * order, each sharing the same breakpoint, state, pseudo state and callbacks.
 */
package com.raltetia.core.uicomponent

import androidx.compose.ui.unit.DpSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltetia.core.ui.BaseContract.Event
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.DistributionUiModel
import com.raltetia.core.uimodel.PseudoState
import com.raltetia.core.uimodel.WhenUiModel
import com.raltetia.core.uimodel.evaluate
import com.raltetia.core.uimodel.getViewableItems

@Composable
fun WhenComponent(
    model: WhenUiModel,
    breakpointIndex: Int,
    windowSize: DpSize,
    componentState: ComponentState,
    pseudoState: PseudoState,
    onEventSent: (Event) -> Unit,
    distributionContent: @Composable ((DistributionUiModel, Modifier) -> Unit),
) {
    val shouldDisplay = model.evaluate(
        windowSize,
        componentState.currentOffer,
        componentState.totalOffer,
        viewableItems = getViewableItems(breakpointIndex, componentState.viewableItems),
        model.isDarkModeEnabled,
    )

    // When the condition is false nothing is emitted, so the children are not composed at all
    // rather than being hidden.
    if (shouldDisplay) {
        model.children.forEach { childModel ->
            Component(
                model = childModel,
                breakpointIndex = breakpointIndex,
                componentState = componentState,
                pseudoState = pseudoState,
                distributionContent = distributionContent,
                onEventSent = onEventSent,
            )
        }
    }
}
