/*
 * Renders an overlay placement as a composable and reports user actions through a single event
 * callback. OverlayScreen wraps OverlayComponent, passes it the window size and breakpoint from an
 * SDK state object, and renders each inner model with DistributionComponent. Two remembered flags
 * track whether the user has touched the overlay and whether it was closed from the backdrop. The
 * first drives a one-time interaction event, and the second gates dismissal by back press. A
 * Bundle extension reads Parcelables with the overload that fits the API level.
 */
package com.raltetia.roktsdk.ui.overlay

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import com.raltetia.core.compose.calculateCurrentBreakpoint
import com.raltetia.core.compose.calculateWindowSize
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uicomponent.OverlayComponent
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.OverlayUiModel
import com.raltetia.core.utilities.findActivity
import com.raltetia.roktsdk.ui.DistributionComponent
import com.raltetia.roktsdk.ui.RoktSdkState
import com.raltetia.roktsdk.ui.rememberRoktSdkState

/**
 * The default sdkState is computed from findActivity on the current LocalContext, so the default
 * depends on that lookup succeeding.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun OverlayScreen(
    modifier: Modifier = Modifier,
    uiModel: OverlayUiModel,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    sdkState: RoktSdkState =
        rememberRoktSdkState(
            windowSize = LocalContext.current.findActivity().calculateWindowSize(),
            breakpoint = LocalContext.current.findActivity().calculateCurrentBreakpoint(componentState.breakpoints),
        ),
) {
    // The flag is only ever set to true, so it flips at most once for each remembered instance.
    var interacted by remember { mutableStateOf(false) }
    // It is set by the callback given to OverlayComponent as its sixth argument.
    var closedByBackdrop by remember { mutableStateOf(false) }

    // A back press only dismisses when the overlay wasn't already closed via the backdrop
    BackHandler(enabled = true) {
        if (!closedByBackdrop) {
            onEventSent(BaseContract.Event.DismissSelection)
        }
    }

    // Records the first touch without consuming the event
    val interactiveModifier =
        modifier.pointerInteropFilter { _ ->
            interacted = true
            false
        }

    // onEventSent goes both to OverlayComponent and to each DistributionComponent it renders, so
    // every event reaches the same handler.
    OverlayComponent(
        uiModel = uiModel,
        windowSize = sdkState.windowSize,
        componentState = componentState,
        onEventSent,
        sdkState.breakpoint,
        { closedByBackdrop = true },
        content = { model, distributionModifier ->
            DistributionComponent(
                uiModel = model,
                breakpoint = sdkState.breakpoint,
                state = sdkState,
                componentState = componentState,
                pluginEventHandler = onEventSent,
                modifier = distributionModifier,
            )
        },
        modifier = interactiveModifier,
    )

    // The effect is keyed on interacted, so on first composition it runs with false and does
    // nothing. It restarts when the flag turns true, and it then sends FirstUserInteraction once.
    LaunchedEffect(interacted) {
        if (interacted) {
            onEventSent(BaseContract.Event.FirstUserInteraction)
        }
    }
}

/**
 * Platform-specific helper to retrieve a Parcelable compatibly across Android versions.
 */
@Suppress("DEPRECATION")
inline fun <reified T : Parcelable> Bundle?.getParcelableCompat(key: String): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // On API 33 and above, it uses the typed overload with the reified class, and a null
        // receiver yields null through the safe call.
        this?.getParcelable(key, T::class.java)
    } else {
        // On older releases, it uses the untyped overload, whose result is returned as T? by type
        // inference.
        this?.getParcelable(key)
    }
