/*
 * Renders a conditional layout node. It evaluates the model's predicates against the breakpoint,
 * dark mode and offer state, and each non-null child is shown inside its own AnimatedVisibility
 * using the model's enter and exit transitions. Visibility is kept in remembered state keyed on
 * the predicate result, and a LaunchedEffect later copies the result into that state so the
 * transitions can animate. Each child's content is built by the layout factory.
 */
package com.raltetia.roktux.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.dynatrace.agent.compose.userinteraction.sensor.DTFunctionNameModifier
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

class WhenComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.WhenUiModel> {

    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.WhenUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ) {
        var modifier = modifier
        // Attaches Dynatrace's function-name modifier, labelled "Render", to the incoming modifier
        // chain.
        modifier = modifier.then(DTFunctionNameModifier("Render"))

        val predicateEvaluationResult = evaluatePredicates(
            model.predicates,
            breakpointIndex,
            isDarkModeEnabled,
            offerState,
        )
        // Starts visible right away only when there are no transitions; otherwise the effect below
        // switches it so the enter/exit animation runs.
        var shouldRender by remember(predicateEvaluationResult) {
            mutableStateOf(
                predicateEvaluationResult &&
                    model.transition.inTransition == EnterTransition.None &&
                    model.transition.outTransition == ExitTransition.None,
            )
        }
        // Reruns whenever the predicate result changes. With a fade-in transition, shouldRender
        // starts false and is then set true here, so AnimatedVisibility sees a change from hidden
        // to visible and plays the animation.
        LaunchedEffect(predicateEvaluationResult) {
            shouldRender = predicateEvaluationResult
        }
        // Null children are skipped. Every child shares the same shouldRender, so all of them
        // appear and disappear together.
        for (childModel in model.children) {
            if (childModel != null) {
                val newModifier = Modifier.then(modifier)
                AnimatedVisibility(
                    visible = shouldRender,
                    modifier = newModifier,
                    enter = model.transition.inTransition,
                    exit = model.transition.outTransition,
                ) {
                    modifierFactory.createContainerUiProperties(
                        childModel.containerProperties,
                        breakpointIndex,
                        isPressed,
                    )
                    // The child receives a bare Modifier, so the caller's modifier applies only to
                    // the AnimatedVisibility wrapper.
                    factory.CreateComposable(
                        childModel,
                        modifier = Modifier,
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
