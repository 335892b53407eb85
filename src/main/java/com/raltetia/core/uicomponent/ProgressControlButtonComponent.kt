/*
 * Wraps ButtonComponent so that a click moves between offers. The model's direction picks the
 * navigation event, which goes to onEventSent with the current breakpoint index. Styling, sizing
 * and state handling are left to ButtonComponent.
 */
package com.raltetia.core.uicomponent

import androidx.compose.ui.unit.DpSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltetia.core.ui.BaseContract.Event
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.ProgressControlUiModel
import com.raltetia.core.uimodel.ProgressionDirectionUiModel

@Composable
public fun ProgressControlButtonComponent(
    uiModel: ProgressControlUiModel,
    windowSize: DpSize,
    breakpointIndex: Int,
    componentState: ComponentState,
    modifier: Modifier = Modifier,
    onEventSent: (Event) -> Unit,
) {
    ButtonComponent(
        model = uiModel,
        windowSize = windowSize,
        breakpointIndex = breakpointIndex,
        componentState = componentState,
        onEventSent = onEventSent,
        modifier = modifier,
        onClickAction = {
            if (uiModel.direction == ProgressionDirectionUiModel.Backward) {
                // Only the Backward direction goes to the previous offers.
                onEventSent(Event.NavigateToPreviousOffers(breakpointIndex))
            } else {
                // Any other direction value sends the next-offers event.
                onEventSent(Event.NavigateToNextOffers(breakpointIndex))
            }
        }
    )
}
