/*
 * Shows a ButtonComponent only when the model has a response option. On click, it reports that
 * option together with the model's openTarget through onEventSent.
 */
package com.raltetia.core.uicomponent

import androidx.compose.ui.unit.DpSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltetia.core.ui.BaseContract.Event
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.ResponseButtonUiModel

@Composable
public fun ResponseButtonComponent(
    uiModel: ResponseButtonUiModel,
    windowSize: DpSize,
    breakpointIndex: Int,
    componentState: ComponentState,
    onEventSent: (Event) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null option skips the button entirely rather than rendering one that does nothing.
    if (uiModel.responseOption != null) {
        ButtonComponent(
            model = uiModel,
            windowSize = windowSize,
            breakpointIndex = breakpointIndex,
            componentState = componentState,
            onEventSent = onEventSent,
            onClickAction = {
                uiModel.responseOption?.let {
                    // The option is read again inside let at click time, so if it is null then, no
                    // event is sent.
                    onEventSent(
                        Event.ResponseButtonSelected(
                            it,
                            uiModel.openTarget,
                        )
                    )
                }
            },
            modifier = modifier,
        )
    }
}
