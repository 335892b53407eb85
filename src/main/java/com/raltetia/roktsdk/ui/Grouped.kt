/*
 * Shows offers in groups sized by the viewable count, inside a NavHost driven by the SDK's nav
 * controller, with the MarketingEntry feature supplying routes and destinations. A LaunchedEffect
 * watches componentState.currentOffer. When it differs from the locally remembered shown index,
 * the component either jumps straight to the new group without navigating, or fades the host out.
 * In the fade case, the end of the fade navigates to the group's first offer and fades back in.
 * The shown index and the animation phase are remembered state shared by the local helpers, and
 * each move reports NextOfferLoaded upward.
 */
package com.raltetia.roktsdk.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.navigation.compose.NavHost
import com.raltetia.api.MarketingEntry
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uimodel.AnimationType
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.GroupedUiModel
import com.raltetia.core.uimodel.getViewableItems
import com.raltetia.roktsdk.di.LocalSdkProvider

@Composable
fun Grouped(
    uiModel: GroupedUiModel,
    breakpointIndex: Int,
    sdkState: RoktSdkState,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    modifier: Modifier = Modifier,
) {
    val sdkProvider = LocalSdkProvider.current
    // The feature is looked up by class in the provider's map. A missing or wrongly typed entry
    // fails composition with an IllegalStateException, because every route and destination comes
    // from it.
    val marketingEntry = sdkProvider.features[MarketingEntry::class.java] as? MarketingEntry
        ?: error("Unable to find '${MarketingEntry::class.java}' feature.")

    // Style properties
    val propertyIndex = if (breakpointIndex <= uiModel.properties?.size?.minus(1) ?: 0) {
        // Elvis binds tighter than <=, so breakpointIndex is compared with the last property
        // index, or with 0 when properties is null.
        breakpointIndex
    } else if (!uiModel.properties.isNullOrEmpty()) {
        // Clamps to the last entry, for example three properties and breakpoint 5 give index 2.
        uiModel.properties.size.minus(1)
    } else {
        // Reached with an empty list, whose last index is -1, so a non-negative breakpoint falls
        // back to 0.
        0
    }

    // Track shown offer index
    val currentOfferShown = remember { mutableStateOf(0) }
    // Show means fully opaque. onOfferChanged sets Hide to start a fade-out, and the fade's finish
    // listener sets it back to Show.
    val animationState = remember { mutableStateOf(AnimationState.Show) }

    // On next offer action
    fun onNextOffer(
        breakpointIndex: Int,
        uiModel: GroupedUiModel,
        componentState: ComponentState,
        sdkState: RoktSdkState,
        marketingEntry: MarketingEntry,
        onEventSent: (BaseContract.Event) -> Unit,
        currentOfferShown: MutableState<Int>,
        doNavigate: Boolean = true,
    ) {
        val viewableItems = getViewableItems(breakpointIndex, uiModel.viewableItems)
        // Rounds the current offer down to the start of its group: with currentOffer 5 and 2
        // viewable items, offset is 1 and nextOfferIndex is 4.
        val offset = componentState.currentOffer % viewableItems
        val nextOfferIndex = componentState.currentOffer - offset

        // The SDK is told first. Callers that pass doNavigate as false update state and events
        // without moving the nav controller.
        sdkState.onOfferChanged(nextOfferIndex)
        if (doNavigate) {
            sdkState.navController.navigate(marketingEntry.destination(nextOfferIndex))
        }
        onEventSent(
            BaseContract.Event.NextOfferLoaded(
                nextOfferIndex,
                viewableItems,
            ),
        )
        // Storing the group start here means the LaunchedEffect check and isLastOffer both work
        // from the shown group, not the raw requested offer.
        currentOfferShown.value = nextOfferIndex
    }

    fun isLastOffer(
        breakpointIndex: Int,
        uiModel: GroupedUiModel,
        currentOfferShown: MutableState<Int>,
        componentState: ComponentState,
    ): Boolean {
        val viewableItems = getViewableItems(breakpointIndex, uiModel.viewableItems)
        // True when the shown group already reaches the end: shown 4, 2 viewable and 6 total give
        // 6 >= 6.
        val offer = currentOfferShown.value + viewableItems
        return offer >= componentState.totalOffer
    }

    fun onOfferChanged(
        componentState: ComponentState,
        currentOfferShown: MutableState<Int>,
        breakpointIndex: Int,
        uiModel: GroupedUiModel,
        sdkState: RoktSdkState,
        marketingEntry: MarketingEntry,
        onEventSent: (BaseContract.Event) -> Unit,
        animationState: MutableState<AnimationState>,
    ) {
        // A forward move while the last group is shown, or a move below a shown index of 0, takes
        // effect at once without a fade or navigation. Any other change starts the fade-out.
        if (componentState.currentOffer > currentOfferShown.value &&
            isLastOffer(breakpointIndex, uiModel, currentOfferShown, componentState)
        ) {
            onNextOffer(
                breakpointIndex,
                uiModel,
                componentState,
                sdkState,
                marketingEntry,
                onEventSent,
                currentOfferShown,
                false,
            )
        } else if (componentState.currentOffer < currentOfferShown.value && currentOfferShown.value == 0) {
            onNextOffer(
                breakpointIndex,
                uiModel,
                componentState,
                sdkState,
                marketingEntry,
                onEventSent,
                currentOfferShown,
                false,
            )
        } else {
            // Only changes the target alpha. The actual move happens in the animation's finish
            // listener once the fade ends.
            animationState.value = AnimationState.Hide
        }
    }

    // Reruns on each change of currentOffer. The inequality check skips the work when the shown
    // index already equals the offer.
    LaunchedEffect(componentState.currentOffer) {
        if (componentState.currentOffer != currentOfferShown.value) {
            onOfferChanged(
                componentState,
                currentOfferShown,
                breakpointIndex,
                uiModel,
                sdkState,
                marketingEntry,
                onEventSent,
                animationState,
            )
        }
    }

    // Animations
    val modifierAnimation: Modifier =
        if (uiModel.transitionUiModel.enterAnimationType == AnimationType.FadeInOutWithTween &&
            uiModel.transitionUiModel.exitAnimationType == AnimationType.FadeInOutWithTween
        ) {
            // A single tween drives both directions, using enterDuration with linear easing.
            val alpha by animateFloatAsState(
                targetValue = when (animationState.value) {
                    AnimationState.Show -> 1f
                    AnimationState.Hide -> 0f
                },
                animationSpec = tween(
                    durationMillis = uiModel.transitionUiModel.enterDuration,
                    easing = LinearEasing,
                ),
                label = "",
                finishedListener = {
                    if (animationState.value == AnimationState.Hide) {
                        // Runs with navigation after the fade-out completes, then sets Show so the
                        // new destination fades in. The Hide check ignores the end of a fade-in.
                        onNextOffer(
                            breakpointIndex,
                            uiModel,
                            componentState,
                            sdkState,
                            marketingEntry,
                            onEventSent,
                            currentOfferShown,
                        )
                        animationState.value = AnimationState.Show
                    }
                },
            )
            // Alpha is applied through a graphics layer on the NavHost, so the hosted content
            // fades while the styled Box stays opaque.
            Modifier.then(Modifier.graphicsLayer(alpha = alpha))
        } else {
            Modifier
        }

    // Falls back to a plain Modifier when properties is null or lacks that index.
    // contentAlignments below is indexed directly, so it must have an entry at propertyIndex.
    val modifierStyle = uiModel.properties?.getOrNull(propertyIndex)?.default?.modifier ?: Modifier

    Box(
        modifier = modifier.then(modifierStyle),
        contentAlignment = uiModel.contentAlignments[propertyIndex].default,
    ) {
        // Starts at the feature route and shares the nav controller that onNextOffer navigates.
        NavHost(
            navController = sdkState.navController,
            startDestination = marketingEntry.featureRoute,
            modifier = modifierAnimation,
        ) {
            marketingEntry.composable(
                builder = this,
                navController = sdkState.navController,
                features = sdkProvider.features,
                viewableOffers = getViewableItems(breakpointIndex, uiModel.viewableItems),
                onMarketingCartStateChanged = { isOpen ->
                    if (isOpen) {
                        // Opening the marketing cart closes the current selection. Closing it
                        // sends nothing.
                        onEventSent(BaseContract.Event.CloseSelection)
                    }
                },
                onEventSent = { event ->
                    if (event is BaseContract.Event.ResponseButtonSelected) {
                        // moveToNextOffer is true only when one offer is viewable at a time. All
                        // other events pass through unchanged.
                        onEventSent(
                            event.copy(
                                moveToNextOffer = getViewableItems(
                                    breakpointIndex,
                                    uiModel.viewableItems,
                                ) == 1,
                            ),
                        )
                    } else {
                        onEventSent(event)
                    }
                },
            )
        }
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so FirstOfferLoaded is sent once when Grouped enters composition and not
        // on recomposition.
        onEventSent(BaseContract.Event.FirstOfferLoaded)
    }
}
