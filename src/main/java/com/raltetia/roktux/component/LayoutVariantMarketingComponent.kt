/*
 * Renders a marketing layout variant by giving it its own dependency scope and view model for each
 * offer index. A marketing sub-component is built from the layout component found in the
 * composition, and it supplies the factory used to create a MarketingViewModel. The view state is
 * collected in a way that respects the lifecycle. On success, the view model's UI model is drawn
 * through the shared layout factory. While the component stays composed, the view model's effects
 * go to the caller's event callback.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.di.layout.LocalLayoutComponent
import com.raltetia.roktux.di.variants.marketing.MarketingComponent
import com.raltetia.roktux.utils.componentVisibilityChange
import com.raltetia.roktux.viewmodel.base.BaseContract
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState
import com.raltetia.roktux.viewmodel.variants.MarketingViewModel

/**
 * Must be called from a composition that provides LocalLayoutComponent, because Render reads it to
 * build the marketing scope.
 */
class LayoutVariantMarketingComponent(
    private val factory: LayoutUiModelFactory,
) : ComposableComponent<LayoutSchemaUiModel.MarketingUiModel> {
    @OptIn(ExperimentalComposeUiApi::class)
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.MarketingUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ) {
        val component = LocalLayoutComponent.current
        // The custom states are looked up by the offer index as a string; for example, index 2
        // reads the entry for "2". If there is no entry, an empty map is used.
        val marketingSubComponent =
            remember {
                // Created once and kept across recompositions.
                MarketingComponent(
                    component,
                    offerState.currentOfferIndex,
                    customStates = offerState.offerCustomStates.get(offerState.currentOfferIndex.toString()) ?: emptyMap(),
                )
            }

        val factory: MarketingViewModel.MarketingViewModelFactory =
            marketingSubComponent.get(MarketingViewModel.MarketingViewModelFactory::class.java)

        // Because the key is the offer index, each offer gets its own view model instance in the
        // current view model store.
        val viewModel: MarketingViewModel =
            viewModel(key = offerState.currentOfferIndex.toString(), factory = factory)

        val viewState by viewModel.viewState.collectAsStateWithLifecycle()

        val currentState = viewState
        // Only the Success state draws anything, so Empty, Error and any other state leave this
        // component blank.
        if (currentState != BaseContract.BaseViewState.Empty &&
            currentState !is BaseContract.BaseViewState.Error &&
            currentState is BaseContract.BaseViewState.Success
        ) {
            val uiState = currentState.value

            Column(
                modifier = modifier.semantics { testTagsAsResourceId = true },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The local factory shadows the constructor property, so the qualified this is
                // needed to reach the layout factory and its CreateComposable.
                with(this@LayoutVariantMarketingComponent.factory) {
                    // Children see the caller's offer state, but with the creative copy and custom
                    // state taken from the view model. Their events and visibility changes go to
                    // the view model, not straight to onEventSent.
                    CreateComposable(
                        element = uiState.uiModel,
                        isPressed = isPressed,
                        modifier =
                            Modifier.componentVisibilityChange(
                                offerVisibilityChangeState =
                                    viewModel::offerVisibility,
                                layoutOffer =
                                    viewModel.currentOffer,
                            ),
                        offerState =
                            offerState.copy(
                                creativeCopy = uiState.creativeCopy,
                                customState = uiState.customState,
                            ),
                        isDarkModeEnabled = isDarkModeEnabled,
                        breakpointIndex = breakpointIndex,
                        onEventSent = viewModel::renderEventHandler,
                    )
                }
            }
        }

        // This runs in a coroutine that is cancelled when the component leaves the composition,
        // and it restarts only if the effect reference changes.
        LaunchedEffect(viewModel.effect) {
            viewModel.effect.effectHandler(onEventSent)
        }
    }
}
