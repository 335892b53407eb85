/*
 * Draws an overlay: a full-screen background box that hosts a focusable Popup, whose full-screen
 * backdrop positions one child built by the layout factory. Closing always goes out through
 * onEventSent as CloseSelected with isDismissed set, either from a backdrop tap when the model
 * allows it or from the popup's dismiss request on back press. A remembered flag, set by the
 * backdrop tap, stops a later dismiss request from sending a second close event.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/**
 * Uses modifierFactory to turn model properties into UI values and factory to draw the overlay's
 * child.
 */
class OverlayComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.OverlayUiModel> {
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.OverlayUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (event: LayoutContract.LayoutEvent) -> Unit,
    ) {
        // Kept across recompositions and never reset to false, so after a backdrop close the
        // popup's dismiss callback sends nothing more.
        val isClosedByBackdrop = remember { mutableStateOf(value = false) }
        // Resolved for the current breakpoint and pressed state. Its biases place the child inside
        // the backdrop box further down.
        val properties = with(modifierFactory) {
            model.containerProperties.createContainerUiProperties(breakpointIndex, isPressed)
        }
        // Leaves room for the status bar unless the overlay is drawn edge to edge
        val insetsModifier = remember {
            // Chosen on first composition only, because remember has no key.
            if (model.edgeToEdgeDisplay) {
                Modifier
            } else {
                Modifier
                    .statusBarsPadding()
            }
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(other = insetsModifier)
                .background(
                    color = with(modifierFactory) {
                        // A null background from the factory falls back to transparent.
                        model.ownModifiers.createBackground(
                            breakpointIndex,
                            isPressed,
                            isDarkModeEnabled,
                        )
                    } ?: Color.Transparent,
                )
                .then(modifier),
            contentAlignment = Alignment.TopStart,
        ) {
            // Outside clicks do not dismiss the popup. Tap closing is handled only by the backdrop
            // detector, so it can honour allowBackdropToClose, while back press still reaches
            // onDismissRequest.
            Popup(
                alignment = Alignment.TopStart,
                onDismissRequest = {
                    if (!isClosedByBackdrop.value) {
                        // Reached on back press when no backdrop close has happened yet.
                        onEventSent(LayoutContract.LayoutEvent.CloseSelected(isDismissed = true))
                    }
                },
                properties = PopupProperties(
                    focusable = true,
                    dismissOnBackPress = true,
                    dismissOnClickOutside = false,
                ),
            ) {
                // The caller's modifier is applied here as well as on the outer box. Content
                // alignment maps arrangementBias to the horizontal axis and alignmentBias to the
                // vertical axis, with -1 meaning start or top, 0 the centre and 1 end or bottom.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(
                            key1 = Unit,
                            block = {
                                // A tap on the backdrop closes the overlay when allowed
                                detectTapGestures {
                                    // When backdrop closing is not allowed, the tap is still
                                    // detected but does nothing.
                                    if (model.allowBackdropToClose) {
                                        // Set before the event is sent, so a dismiss request that
                                        // follows finds the flag already true.
                                        isClosedByBackdrop.value = true
                                        onEventSent(LayoutContract.LayoutEvent.CloseSelected(isDismissed = true))
                                    }
                                }
                            },
                        )
                        .animateContentSize()
                        .then(modifier),
                    contentAlignment = BiasAlignment(
                        horizontalBias = properties.arrangementBias,
                        verticalBias = properties.alignmentBias,
                    ),
                ) {
                    // Stays an empty Modifier unless the child declares a self alignment. In that
                    // case it overrides only the child's vertical placement and centres it
                    // horizontally. For example, a selfAlignmentBias of 1 puts the child at bottom
                    // centre, whatever the box's content alignment.
                    var modifierExtra: Modifier = Modifier
                    with(modifierFactory) {
                        model.child.containerProperties
                            .createContainerUiProperties(breakpointIndex, isPressed)
                            .selfAlignmentBias
                            ?.let { selfAlignmentBias ->
                                modifierExtra = modifierExtra.then(
                                    Modifier.align(
                                        BiasAlignment(
                                            horizontalBias = 0F,
                                            verticalBias = selfAlignmentBias,
                                        ),
                                    ),
                                )
                            }
                    }

                    // The child gets the same pressed, offer, dark mode and breakpoint inputs and
                    // the same onEventSent, so its events reach the overlay's caller.
                    factory.CreateComposable(
                        model = model.child,
                        modifier = Modifier
                            .pointerInput(
                                key1 = Unit,
                                block = {
                                    // Consumes taps on the child so they do not reach the backdrop
                                    detectTapGestures { }
                                },
                            )
                            .then(modifierExtra),
                        isPressed = isPressed,
                        offerState = offerState,
                        isDarkModeEnabled = isDarkModeEnabled,
                        breakpointIndex = breakpointIndex,
                        onEventSent = onEventSent,
                    )
                }
            }
        }
    }
}
