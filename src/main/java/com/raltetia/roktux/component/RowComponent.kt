/*
 * Renders a row layout model as a Compose Row, with its modifier and alignment built from
 * breakpoint-aware container properties, and renders each non-null child through the layout
 * factory. For each child it reads container properties from the wrapped child and turns them into
 * a weight and a vertical self-alignment. A child asking to stretch sets a remembered flag, which
 * limits the row to its intrinsic minimum height. Scrollable rows also get horizontal scrolling.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.BiasAlignment

import com.raltetia.modelmapper.uimodel.AlignmentUiModel
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/**
 * Uses the factory to render children and the modifier factory for both the row and each child's
 * properties.
 */
class RowComponent constructor(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory
) : ComposableComponent<LayoutSchemaUiModel.RowUiModel> {

    @Composable
    @Suppress("LongMethod")
    override fun Render(
        model: LayoutSchemaUiModel.RowUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit
    ) {
        // Create container properties for the current breakpoint
        val containerUiProperties = modifierFactory.createContainerUiProperties(
            containerModifiers = model.containerProperties,
            breakpointIndex = breakpointIndex,
            isPressed = isPressed
        )

        // Set when a child asks to stretch, so the row takes its intrinsic minimum height
        val shouldHeightBeExpanded = remember { mutableStateOf(false) }
        // Create modifier using ModifierFactory with breakpoint-aware modifiers
        val rowModifier = modifierFactory.createModifier(
            modifiers = model.ownModifiers,
            conditionalTransitionModifiers = model.conditionalTransitionModifiers,
            breakpointIndex = breakpointIndex,
            isPressed = isPressed,
            isDarkTheme = isDarkModeEnabled,
            offerState = offerState
        )
            .then(modifier)
            .then(
                if (containerUiProperties.alignmentBias == AlignmentUiModel.Stretch.bias || shouldHeightBeExpanded.value) {
                    // A minimum intrinsic height gives children a bounded height to fill. The flag
                    // read here is set while children compose below, so it applies on the
                    // recomposition that follows.
                    Modifier.height(IntrinsicSize.Min)
                } else {
                    Modifier
                }
            ).then(
                if (model.isScrollable) {
                    // The scroll state is remembered, so the scroll position persists across
                    // recompositions.
                    Modifier.horizontalScroll(rememberScrollState())
                } else {
                    Modifier
                }
            )

        Row(
            modifier = rowModifier,
            horizontalArrangement = containerUiProperties.horizontalArrangement,
            verticalAlignment = BiasAlignment.Vertical(
                when (containerUiProperties.alignmentBias) {
                    // Row has no vertical stretch alignment, so Stretch falls back to the Start
                    // bias; the intrinsic height above provides the stretching.
                    AlignmentUiModel.Stretch.bias -> AlignmentUiModel.Start.bias
                    else -> containerUiProperties.alignmentBias
                }
            )
        ) {
            model.children.forEach { item ->
                item?.let {
                    // Weight and align are RowScope modifiers, which is why the child modifier is
                    // built inside the Row lambda.
                    var childModifier: Modifier = Modifier

                    // Find the wrapped child to get the actual component model for property access
                    val wrappedChild = findWrappedChild(item)

                    // Evaluated with the row's own isPressed and breakpoint, so children follow
                    // the parent's pressed state.
                    val childContainerUiProperties = modifierFactory.createContainerUiProperties(
                        containerModifiers = wrappedChild.containerProperties,
                        breakpointIndex = breakpointIndex,
                        isPressed = isPressed
                    )

                    // Apply the child's weight within the row
                    childContainerUiProperties.weight?.let { weight ->
                        childModifier = childModifier.then(Modifier.weight(weight = weight))
                    }

                    // A stretch child gets no align modifier; it only triggers the row height
                    // change.
                    childContainerUiProperties.selfAlignmentBias?.let { bias ->
                        if (bias == AlignmentUiModel.Stretch.bias) {
                            // Writing this state during composition schedules a recomposition.
                            // This code only ever sets it to true.
                            shouldHeightBeExpanded.value = true
                        } else {
                            childModifier =
                                childModifier.then(Modifier.align(alignment = BiasAlignment.Vertical(bias)))
                        }
                    }

                    // The original item is passed rather than the wrapped child, so any wrapper is
                    // still rendered.
                    factory.CreateComposable(
                        item,
                        childModifier,
                        isPressed,
                        offerState,
                        isDarkModeEnabled,
                        breakpointIndex,
                        onEventSent = onEventSent
                    )
                }
            }
        }
    }
}
