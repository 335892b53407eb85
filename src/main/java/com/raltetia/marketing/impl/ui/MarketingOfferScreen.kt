/*
 * Composes one offer screen. It asks the view model to load the saved layout, then turns the view
 * model's effects into calls on the placement's callbacks. Once state is present, it draws the
 * component tree with the current window size and breakpoint. Selections, the close and visibility
 * changes go back to the view model. Every other component event passes straight to onEvent.
 */
package com.raltetia.marketing.impl.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.raltetia.core.compose.calculateCurrentBreakpoint
import com.raltetia.core.compose.calculateWindowSize
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uicomponent.Component
import com.raltetia.core.uimodel.componentVisibilityChange
import com.raltetia.core.utilities.findActivity

/**
 * One offer of the placement: loads it from the saved placement, draws it, reports its
 * visibility, and hands selections and the close on to the placement screen.
 */
@Composable
fun MarketingOfferScreen(
    viewModel: MarketingOfferViewModel,
    onFeatureDone: (Boolean) -> Unit,
    onEvent: (BaseContract.Event) -> Unit,
) {
    // The theme is read during composition but only used by the keyed effect below, so a later
    // theme change does not reload the layout.
    val isDark = isSystemInDarkTheme()
    // Keyed on the view model, the load is requested once per view-model instance and not on every
    // recomposition.
    LaunchedEffect(viewModel) {
        viewModel.setEvent(BaseContract.Event.LoadSavedLayout(isDark))
    }
    // A separate effect lets effect collection run alongside the load. Effects are collected only
    // while this screen is in composition.
    LaunchedEffect(viewModel) {
        // A ClosePlacement effect ends the whole placement through onFeatureDone(true).
        viewModel.effect.collect { effect ->
            when (effect) {
                is MarketingContract.Effect.UrlSelected -> onEvent(BaseContract.Event.UrlSelection(effect.url, effect.linkTarget))
                is MarketingContract.Effect.ResponseSelected ->
                    onEvent(BaseContract.Event.ResponseButtonSelected(effect.responseOption, effect.linkTarget))
                is MarketingContract.Effect.ClosePlacement -> onFeatureDone(true)
            }
        }
    }
    // The state is null until the saved layout has been loaded.
    val state by viewModel.viewState.collectAsState()
    // Nothing is drawn until the layout has been loaded.
    val current = state ?: return
    val activity = LocalContext.current.findActivity()
    val windowSize = activity.calculateWindowSize()
    // The breakpoint index comes from the loaded component state's breakpoints.
    val breakpoint = activity.calculateCurrentBreakpoint(current.componentState.breakpoints)
    // Each visibility change of the component reaches the view model, tagged with the offer's id.
    Component(
        model = current.data,
        breakpointIndex = breakpoint,
        componentState = current.componentState,
        windowSize = windowSize,
        modifier = Modifier.componentVisibilityChange(
            callback = { offerId, visible -> viewModel.setEvent(BaseContract.Event.OfferVisibilityChanged(offerId, visible)) },
            interactiveIdentifier = viewModel.offerId,
        ),
        onEventSent = { event ->
            // The offer's own view model handles selections, the close and visibility; the
            // placement handles the rest.
            when (event) {
                is BaseContract.Event.UrlSelection,
                is BaseContract.Event.ResponseButtonSelected,
                is BaseContract.Event.CloseSelection,
                -> viewModel.setEvent(event)
                else -> onEvent(event)
            }
        },
    )
}
