/*
 * Renders a bottom sheet as a top-aligned vertical column of child components, reading
 * per-breakpoint properties at an index clamped to what each model provides. BottomSheetComponent
 * resolves the sheet's index, optionally stacks a background image component behind the content in
 * a Box, and then delegates to BottomSheetContent. That function applies the sheet's own modifier
 * and vertical overflow handling. It then resolves each child's index, builds alignment and weight
 * modifiers for the child, and sends OneByOneUiModel children to the caller's content lambda and
 * all others through Component.
 */
package com.raltetia.core.uicomponent

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uimodel.BottomSheetUiModel
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.DistributionUiModel
import com.raltetia.core.uimodel.OneByOneUiModel
import com.raltetia.core.uimodel.overflow

@Composable
public fun BottomSheetComponent(
    uiModel: BottomSheetUiModel,
    breakpointIndex: Int,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    content: @Composable (DistributionUiModel, Modifier) -> Unit,
    modifier: Modifier = Modifier
) {
    // Clamps the requested index to the last available properties entry: with 3 entries, index 5
    // becomes 2 and index 1 stays 1, while null or empty properties give 0.
    val breakpointIndexToAccess =
        with(uiModel.properties) {
            if (breakpointIndex <= (this?.size ?: 0) - 1) {
                breakpointIndex
            } else if (!this.isNullOrEmpty()) {
                (this.size) - 1
            } else {
                0
            }
        }

    val backgroundImageUiModel = uiModel.backgroundImageUiModel
    if (backgroundImageUiModel == null) {
        BottomSheetContent(
            modifier = modifier,
            uiModel = uiModel,
            breakpointIndexToAccess = breakpointIndexToAccess,
            breakpointIndex = breakpointIndex,
            content = content,
            componentState = componentState,
            onEventSent = onEventSent
        )
    } else {
        // The outer modifier and background color go on the Box, with transparent used when no
        // color is set.
        Box(
            modifier = modifier
                .background(color = uiModel.backgroundColor ?: Color.Transparent)
        ) {
            // matchParentSize makes the image fill whatever size the content gives the Box, so the
            // image does not decide that size itself.
            Component(
                model = backgroundImageUiModel,
                breakpointIndex = breakpointIndex,
                componentState = componentState,
                onEventSent = onEventSent,
                modifier = Modifier.matchParentSize()
            )
            // Declared after the image so it draws on top; it gets a plain Modifier because the
            // caller's modifier is already on the Box.
            BottomSheetContent(
                modifier = Modifier,
                uiModel = uiModel,
                breakpointIndexToAccess = breakpointIndexToAccess,
                breakpointIndex = breakpointIndex,
                content = content,
                componentState = componentState,
                onEventSent = onEventSent
            )
        }
    }
}

@Composable
private fun BottomSheetContent(
    modifier: Modifier,
    uiModel: BottomSheetUiModel,
    breakpointIndexToAccess: Int,
    breakpointIndex: Int,
    content: @Composable (DistributionUiModel, Modifier) -> Unit,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
) {
    // A missing entry or default falls back to a plain Modifier.
    val bottomSheetModifier = uiModel.properties?.getOrNull(breakpointIndexToAccess)
        ?.default?.modifier ?: Modifier

    // Caller modifier first, then the sheet's, then vertical overflow using the same clamped
    // index.
    val overflowModifier = modifier
        .then(bottomSheetModifier)
        .overflow(
            uiModel.overflow[breakpointIndexToAccess],
            orientation = Orientation.Vertical
        )

    Column(
        modifier = overflowModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        uiModel.children.forEach { childModel ->
            val breakpointIndexToAccess = with(childModel) {
                if (breakpointIndex <= (childModel.properties?.size ?: 0) - 1) {
                    breakpointIndex
                } else if (!this.properties.isNullOrEmpty()) {
                    (childModel.properties?.size ?: 0) - 1
                } else {
                    0
                }
            }

            var itemModifier: Modifier = Modifier

            childModel.properties?.getOrNull(breakpointIndexToAccess)?.default?.alignSelfHorizontal?.let {
                itemModifier = itemModifier.then(itemModifier.align(it))
            }

            // Weight shares the column's remaining height among weighted children, so weights 1
            // and 2 get one third and two thirds.
            childModel.properties?.getOrNull(breakpointIndexToAccess)?.default?.weight?.let {
                itemModifier = itemModifier.then(
                    Modifier.weight(
                        weight = it.toFloat()
                    )
                )
            }

            // OneByOneUiModel children render through the caller's lambda; others go to Component,
            // which also receives that lambda as distributionContent.
            if (childModel is OneByOneUiModel) {
                content(childModel, itemModifier)
            } else {
                Component(
                    model = childModel,
                    breakpointIndex = breakpointIndex,
                    componentState = componentState,
                    distributionContent = content,
                    onEventSent = onEventSent,
                    modifier = itemModifier
                )
            }
        }
    }
}
