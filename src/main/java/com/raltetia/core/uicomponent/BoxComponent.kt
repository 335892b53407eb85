/*
 * Renders a box model as a Compose Box, choosing one properties entry per breakpoint for the box
 * and for each child. The box's chosen modifier is appended to the caller's modifier, and each
 * child is drawn by Component with the same breakpoint, state, event callback and distribution
 * content.
 */
package com.raltetia.core.uicomponent

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uimodel.BoxUiModel
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.DistributionUiModel

@Composable
fun BoxComponent(
    modifier: Modifier,
    uiModel: BoxUiModel,
    breakpointIndex: Int,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    distributionContent: (@Composable (distributionUiModel: DistributionUiModel, modifier: Modifier) -> Unit)? = null,
) {
    // Clamp the breakpoint index to the last available properties entry
    val boxProperties = uiModel.properties
    // For example, three entries with breakpointIndex 5 give 2, while null or empty properties
    // give 0, where getOrNull returns null and the caller's modifier is used alone.
    val propIdx = if (breakpointIndex <= (boxProperties?.size ?: 0) - 1) {
        breakpointIndex
    } else if (!boxProperties.isNullOrEmpty()) {
        (boxProperties.size) - 1
    } else {
        0
    }

    val boxPropModifier = boxProperties?.getOrNull(propIdx)?.default?.modifier
    Box(
        modifier = modifier.then(boxPropModifier ?: Modifier),
    ) {
        uiModel.children.forEach { model ->

            val prop = model.properties
            // Each child is clamped against its own list, so a child with fewer entries falls back
            // to its last one.
            val idx = if (breakpointIndex <= (prop?.size ?: 0) - 1) {
                breakpointIndex
            } else if (!prop.isNullOrEmpty()) {
                (prop?.size ?: 0) - 1
            } else {
                0
            }

            var childModifier: Modifier = Modifier

            if (prop?.getOrNull(idx)?.default?.matchParentSize == true) {
                // matchParentSize sizes the child to the Box after measurement without affecting
                // the Box's own size.
                childModifier = childModifier.then(Modifier.matchParentSize())
            }

            // The unclamped index is passed on, so nested components clamp against their own
            // lists.
            Component(
                model = model,
                breakpointIndex = breakpointIndex,
                componentState = componentState,
                modifier = childModifier,
                onEventSent = onEventSent,
                distributionContent = distributionContent,
            )
        }
    }
}
