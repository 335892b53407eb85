/*
 * Draws a placement's offers according to the distribution model's subtype. The one-by-one form
 * remembers which offer it last showed, reports FirstOfferLoaded once and NextOfferLoaded whenever
 * componentState moves to another offer, crossfades between offers, and draws each offer through
 * the MarketingEntry feature found in LocalSdkProvider, passing its events up to the view model.
 */
package com.raltetia.roktsdk.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.raltetia.api.MarketingEntry
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uimodel.CarouselUiModel
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.DistributionUiModel
import com.raltetia.core.uimodel.GroupedUiModel
import com.raltetia.core.uimodel.OneByOneUiModel
import com.raltetia.roktsdk.di.LocalSdkProvider

/** Draws the offers of a placement by its distribution: carousel, grouped, or one by one. */
@Composable
fun DistributionComponent(
    uiModel: DistributionUiModel,
    breakpoint: Int,
    state: RoktSdkState,
    componentState: ComponentState,
    pluginEventHandler: (BaseContract.Event) -> Unit,
    modifier: Modifier = Modifier,
) {
    when (uiModel) {
        is CarouselUiModel -> Carousel(uiModel, breakpoint, state, componentState, pluginEventHandler, modifier)
        is GroupedUiModel -> Grouped(uiModel, breakpoint, state, componentState, pluginEventHandler, modifier)
        is OneByOneUiModel -> OneByOne(uiModel, breakpoint, componentState, pluginEventHandler, modifier)
    }
}

/**
 * One offer at a time, faded in and out. A response moves on to the next offer; the close button
 * closes the placement; the view model decides what follows the last offer.
 */
@Composable
private fun OneByOne(
    uiModel: OneByOneUiModel,
    breakpoint: Int,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    modifier: Modifier,
) {
    // Fails composition with an error when the features map lacks a MarketingEntry.
    val marketingEntry = LocalSdkProvider.current.features[MarketingEntry::class.java] as? MarketingEntry
        ?: error("Unable to find '${MarketingEntry::class.java}' feature.")
    // Clamps the breakpoint into the properties' range: with 3 properties, breakpoint 5 gives 2;
    // null properties count as 1 and give 0; an empty list gives -1, which is raised to 0, and
    // getOrNull then falls back to plain defaults.
    val index = breakpoint.coerceAtMost((uiModel.properties?.size ?: 1) - 1).coerceAtLeast(0)
    // Seeded with the current offer so the first composition sends no NextOfferLoaded.
    val shownOffer = remember { mutableIntStateOf(componentState.currentOffer) }
    // Reruns when currentOffer changes; for example, a move from 0 to 1 sends NextOfferLoaded(1).
    LaunchedEffect(componentState.currentOffer) {
        if (componentState.currentOffer != shownOffer.intValue) {
            shownOffer.intValue = componentState.currentOffer
            onEventSent(BaseContract.Event.NextOfferLoaded(componentState.currentOffer))
        }
    }
    // Keyed on Unit, so it fires once each time this enters composition.
    LaunchedEffect(Unit) {
        onEventSent(BaseContract.Event.FirstOfferLoaded)
    }
    Box(
        modifier = modifier.then(uiModel.properties?.getOrNull(index)?.default?.modifier ?: Modifier),
        contentAlignment = uiModel.contentAlignments.getOrNull(index)?.default ?: Alignment.TopStart,
    ) {
        Crossfade(
            targetState = componentState.currentOffer,
            animationSpec = tween(uiModel.transitionUiModel.enterDuration),
            label = "offer",
        ) { offer ->
            if (offer < componentState.totalOffer) {
                // Reached only for offers below totalOffer. A close click sends CloseSelection,
                // while a click with close false sends nothing.
                marketingEntry.Composable(
                    index = offer,
                    onClick = { close -> if (close) onEventSent(BaseContract.Event.CloseSelection) },
                    onEvent = { event ->
                        if (event is BaseContract.Event.ResponseButtonSelected) {
                            // Responses here always advance, whatever the button asked.
                            onEventSent(event.copy(moveToNextOffer = true))
                        } else {
                            onEventSent(event)
                        }
                    },
                )
            }
        }
    }
}
