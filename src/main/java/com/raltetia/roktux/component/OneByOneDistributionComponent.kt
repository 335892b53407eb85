/*
 * Renders a one-by-one offer distribution layout as a Compose NavHost whose start destination is a
 * MarketingScreen keyed to the current offer index. The modifier chain starts from what
 * ModifierFactory builds out of the model. A fade driven by a shared AnimationState is layered on
 * top, then content-size animation, semantics and focus. The same AnimationState is passed to the
 * focus effect and to the fade's completion callback from renderDone. The nav controller must
 * receive a ViewModelStore before NavHost is composed. If no store owner is available, a
 * UiException event is sent and nothing is drawn.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.dynatrace.agent.compose.userinteraction.sensor.DTFunctionNameModifier
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.modelmapper.uimodel.TransitionUiModel
import com.raltetia.roktux.utils.AnimationState
import com.raltetia.roktux.utils.fadeInOutAnimationModifier
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/**
 * Implements ComposableComponent for the one-by-one distribution model; modifierFactory turns the
 * model's own and conditional transition modifiers into the NavHost modifier.
 */
class OneByOneDistributionComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.OneByOneDistributionUiModel> {

    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.OneByOneDistributionUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ) {
        val renderModifier = modifier.then(DTFunctionNameModifier("Render"))
        val navController = rememberNavController()

        // Keyed on currentOfferIndex, so a new start destination is built only when that index
        // changes, for example 0 to 1 yields MarketingScreen(currentOfferIndex = 1).
        val marketingScreen = remember(offerState.currentOfferIndex) {
            LayoutVariants.MarketingScreen(currentOfferIndex = offerState.currentOfferIndex)
        }

        // region Animation key/alpha
        val animationState = remember { mutableStateOf(AnimationState.Show) }
        // endregion

        // region Focus
        val firstRender = rememberSaveable { mutableStateOf(true) }
        val focusRequester = remember { FocusRequester() }
        // Restarts whenever targetOfferIndex changes; firstRender is saveable, so its value
        // survives recreation of the host.
        LaunchedEffect(offerState.targetOfferIndex) {
            focusFirstRender(focusRequester, firstRender, animationState)
        }
        // endregion

        val navHostController = LocalViewModelStoreOwner.current

        // checkNotNull throws IllegalStateException when no owner is provided; the catch reports
        // it as a UiException with the flag true and returns before NavHost or the trailing effect
        // are composed.
        try {
            checkNotNull(navHostController) {
                "NavHost requires a ViewModelStoreOwner to be provided via LocalViewModelStoreOwner"
            }
            navController.setViewModelStore(navHostController.viewModelStore)
        } catch (e: Exception) {
            onEventSent(LayoutContract.LayoutEvent.UiException(e, true))
            return
        }

        val navHostModifier: Modifier =
            modifierFactory.createModifier(
                ownModifiers = model.ownModifiers,
                conditionalTransitionModifiers = model.conditionalTransitionModifiers,
                index = breakpointIndex,
                isPressed = isPressed,
                isDarkMode = isDarkModeEnabled,
                offerState = offerState,
            )
        // Each fade half gets half the transition duration by integer division, so 600 gives 300
        // and 601 gives 300; any other transition type gets 0.
        val alphaMods = navHostModifier.fadeInOutAnimationModifier(
            animationState = animationState.value,
            durationMillis = when (val transition = model.transition) {
                is TransitionUiModel.FadeInOutTransition -> transition.duration / 2
                else -> 0
            },
            onAnimationFinished = renderDone(navController, offerState, onEventSent, animationState),
        )

        // Order matters here: alpha, then content-size animation, then renderModifier appended
        // last, so the tracking modifier sits outermost in the chain after the animations.
        val animatedSizeModifier: Modifier = alphaMods.animateContentSize()

        val finalModifier = animatedSizeModifier.then(renderModifier)

        // The semantics lambda is remembered per offerState, so a new receiver block is created
        // only when the state object changes.
        val semanticsProperties: SemanticsPropertyReceiver.() -> Unit = remember(offerState) {
            {
                renderSemantics(offerState)
            }
        }

        NavHost(
            navController = navController,
            startDestination = marketingScreen,
            modifier = finalModifier
                .semantics(properties = semanticsProperties)
                .focusRequester(focusRequester)
                .focusable(),
            enterTransition = renderEnterTransition,
            exitTransition = renderExitTransition,
            builder = remember(
                this,
                renderModifier,
                isPressed,
                offerState,
                isDarkModeEnabled,
                breakpointIndex,
                onEventSent,
            ) {
                {
                    // The graph's only route is typed by MarketingScreen; because the builder is
                    // remembered with every value renderDestination captures, a change to any of
                    // them rebuilds the graph lambda.
                    composable<LayoutVariants.MarketingScreen> {
                        renderDestination(
                            renderModifier = renderModifier,
                            isPressed = isPressed,
                            offerState = offerState,
                            isDarkModeEnabled = isDarkModeEnabled,
                            breakpointIndex = breakpointIndex,
                            onEventSent = onEventSent,
                        )
                    }
                }
            },
        )

        // Keyed on Unit, so renderEvents runs once when Render enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            renderEvents(onEventSent)
        }
    }
}
