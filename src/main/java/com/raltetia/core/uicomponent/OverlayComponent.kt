/*
 * Renders an overlay: a full-screen backdrop of colour and optional image, with a focusable Popup
 * on top that holds the model's children in a vertical Column. OverlayComponent clamps the
 * breakpoint index to the overlay's properties and passes both the clamped and raw index to
 * OverlayContent. OverlayContent works out each child's own index, applies that child's alignment
 * and weight, and hands OneByOneUiModel children to the caller's content lambda and the rest to
 * Component. A back press, or an outside click when allowed, runs the backdrop callback before
 * sending DismissSelection.
 */
package com.raltetia.core.uicomponent

import coil.imageLoader
import androidx.compose.ui.unit.DpSize
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uicomponent.image.LocalRoktImageLoader
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.DistributionUiModel
import com.raltetia.core.uimodel.OneByOneUiModel
import com.raltetia.core.uimodel.OverlayUiModel
import com.raltetia.core.uimodel.overflow

@Composable
fun OverlayComponent(
    uiModel: OverlayUiModel,
    windowSize: DpSize,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    breakpointIndex: Int,
    onClosedByBackdrop: () -> Unit,
    content: @Composable (DistributionUiModel, Modifier) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With three properties and breakpointIndex 5, the check 5 <= 2 fails and index 2 is used;
    // with null or empty properties the result is 0.
    val properties = uiModel.properties
    // Falls back to the last available breakpoint when the requested one is out of range
    val breakpointIndexToAccess = breakpointIndex.takeIf { it <= (properties?.size ?: 0) - 1 }
        ?: if (!properties.isNullOrEmpty()) properties.size - 1 else 0

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(uiModel.backDropBackgroundColor)
    ) {
        // The image is drawn over the Box's backdrop colour and fills it; only the light URL is
        // loaded, using LocalRoktImageLoader when one is provided and otherwise the context's
        // default Coil loader.
        uiModel.backdropImageUrl?.let { url ->
            AsyncImage(
                contentScale = uiModel.backdropImageScale,
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                model = ImageRequest.Builder(LocalContext.current)
                    .data(url.urlLight)
                    .crossfade(true)
                    .build(),
                alignment = uiModel.backdropImagePosition,
                imageLoader = LocalRoktImageLoader.current ?: LocalContext.current.imageLoader,
            )
        }

        Popup(
            uiModel.overlayAlignment,
            onDismissRequest = remember(onClosedByBackdrop, onEventSent) {
                {
                    onClosedByBackdrop()
                    onEventSent(BaseContract.Event.DismissSelection)
                }
            },
            properties = PopupProperties(
                focusable = true,
                dismissOnBackPress = true,
                dismissOnClickOutside = uiModel.allowBackdropToClose
            )
        ) {
            // With a background image, a Box takes the breakpoint modifier and background colour;
            // Component is emitted first so it sits beneath the content, and matchParentSize sizes
            // it to the Box without affecting the Box's measurement.
            uiModel.backgroundImageUiModel?.let { backgroundImageUiModel ->
                Box(
                    modifier = (
                        uiModel.properties?.getOrNull(breakpointIndexToAccess)?.default?.modifier
                            ?: Modifier
                        )
                        .background(uiModel.backgroundColor ?: Color.Transparent)
                ) {
                    Component(
                        modifier = modifier.then(Modifier.matchParentSize()),
                        model = backgroundImageUiModel,
                        breakpointIndex = breakpointIndex,
                        componentState = componentState,
                        onEventSent = onEventSent
                    )
                    OverlayContent(
                        modifier = modifier,
                        uiModel = uiModel,
                        breakpointIndexToAccess = breakpointIndexToAccess,
                        breakpointIndex = breakpointIndex,
                        content = content,
                        windowSize = windowSize,
                        componentState = componentState,
                        onEventSent = onEventSent
                    )
                }
            } ?: run {
                // Without a background image, the content goes straight into the popup with no
                // wrapping Box or background colour.
                OverlayContent(
                    modifier = modifier,
                    uiModel = uiModel,
                    breakpointIndexToAccess = breakpointIndexToAccess,
                    breakpointIndex = breakpointIndex,
                    content = content,
                    windowSize = windowSize,
                    componentState = componentState,
                    onEventSent = onEventSent
                )
            }
        }
    }
}

@Composable
private fun OverlayContent(
    modifier: Modifier,
    uiModel: OverlayUiModel,
    breakpointIndexToAccess: Int,
    breakpointIndex: Int,
    content: @Composable (DistributionUiModel, Modifier) -> Unit,
    windowSize: DpSize,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit
) {
    // Overflow handling is applied for vertical scrolling and is read from the overflow list at
    // the clamped index.
    Column(
        modifier = modifier.then(
            uiModel.properties?.getOrNull(breakpointIndexToAccess)?.default?.modifier
                ?: Modifier
        ).overflow(
            uiModel.overflow[breakpointIndexToAccess],
            Orientation.Vertical,
        )
    ) {
        // Each child resolves its index against its own properties: with breakpointIndex 4 and two
        // child properties it uses 1 when the overlay has properties, else 0. A child with no
        // properties gets -1 or 0, and getOrNull turns either into no modifier.
        uiModel.children.forEach { component ->
            val childIndex = if (breakpointIndex <= (component.properties?.size ?: 0) - 1) {
                breakpointIndex
            } else if (!uiModel.properties.isNullOrEmpty()) {
                (component.properties?.size ?: 0) - 1
            } else {
                0
            }
            // This local shadows the modifier parameter, so children get only their own alignment
            // and weight, not the modifier passed to OverlayContent; fill = false lets a weighted
            // child take less than its share.
            var modifier = Modifier.then(
                component.properties?.getOrNull(childIndex)?.default?.alignSelfHorizontal?.let {
                    Modifier
                        .align(it)
                } ?: Modifier)
                .then(
                    component.properties?.getOrNull(childIndex)?.default?.weight?.let {
                        Modifier.weight(
                            weight = it,
                            fill = false
                        )
                    } ?: Modifier)
            // OneByOneUiModel children go through the caller's content lambda; other children go
            // to Component, which also receives that lambda as distributionContent.
            if (component is OneByOneUiModel) {
                content(component, modifier)
            } else {
                Component(
                    modifier = modifier,
                    model = component,
                    breakpointIndex = breakpointIndex,
                    windowSize = windowSize,
                    distributionContent = content,
                    componentState = componentState,
                    onEventSent = onEventSent,
                )
            }
        }
    }
}
