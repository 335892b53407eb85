/*
 * Renders a catalog stacked collection as a Compose Column. It resolves the container properties
 * and modifier chain from the model for the current breakpoint, press, dark-mode and offer state,
 * then renders each non-null child through the layout factory with its own weight and horizontal
 * alignment. A column that is set to stretch aligns its children to the start and takes its
 * children's minimum intrinsic width. A child that asks to stretch sets a remembered flag, and the
 * column then takes that same intrinsic width.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier

import com.raltetia.modelmapper.uimodel.AlignmentUiModel
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

class CatalogStackedCollectionComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory
) : ComposableComponent<LayoutSchemaUiModel.CatalogStackedCollectionUiModel> {

    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.CatalogStackedCollectionUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit
    ) {
        // These properties are resolved once per render and drive both the width decision below
        // and the Column's arrangement and alignment.
        val containerUiProperties = modifierFactory.createContainerUiProperties(
            properties = model.containerProperties,
            breakpointIndex = breakpointIndex,
            isPressed = isPressed
        )
        // The flag lives across recompositions and is only ever set to true, never reset. It is
        // written while children compose but read before the Column is built, so a stretching
        // child changes the column's width on the next recomposition.
        val hadAnyFillMaxWidth = remember { mutableStateOf(false) }
        // The caller's modifier is appended after the model's own modifiers, so it comes later in
        // the chain.
        var columnModifier = modifierFactory.createModifier(
            ownModifiers = model.ownModifiers,
            conditionalTransitionModifiers = model.conditionalTransitionModifiers,
            breakpointIndex = breakpointIndex,
            isPressed = isPressed,
            isDarkModeEnabled = isDarkModeEnabled,
            offerState = offerState
        ).then(modifier)

        // When this column stretches, or any child asked to stretch, size the column to the
        // minimum intrinsic width of its children.
        val isUnbounded = containerUiProperties.alignmentBias == AlignmentUiModel.Stretch.bias
        if (isUnbounded || hadAnyFillMaxWidth.value) {
            columnModifier = columnModifier.then(Modifier.width(IntrinsicSize.Min))
        }

        Column(
            modifier = columnModifier,
            verticalArrangement = containerUiProperties.verticalArrangement,
            horizontalAlignment = BiasAlignment.Horizontal(
                if (containerUiProperties.alignmentBias == AlignmentUiModel.Stretch.bias) {
                    // A stretching column aligns its children to the start.
                    AlignmentUiModel.Start.bias
                } else {
                    containerUiProperties.alignmentBias
                }
            )
        ) {
            // Null entries in the children list are skipped and render nothing.
            model.children.forEach { childModel ->
                childModel?.let {

                    // Read the container properties of the unwrapped child.
                    val wrappedChild = findWrappedChild(childModel)
                    // Weight and self-alignment come from the unwrapped child, but the original
                    // childModel is still what gets rendered.
                    val containerProperties = modifierFactory.createContainerUiProperties(
                        properties = wrappedChild.containerProperties,
                        breakpointIndex = breakpointIndex,
                        isPressed = isPressed
                    )
                    var modifier: Modifier = Modifier

                    // Modifier.weight comes from ColumnScope, so a weighted child shares the
                    // vertical space left over after the unweighted children are measured.
                    containerProperties.weight?.let { weight ->
                        modifier = modifier.then(Modifier.weight(weight))
                    }

                    containerProperties.selfAlignmentBias?.let { selfAlignmentBias ->
                        if (selfAlignmentBias == AlignmentUiModel.Stretch.bias) {
                            // A stretching child gets no align modifier. It is left at the
                            // column's start alignment and instead triggers intrinsic sizing of
                            // the column.
                            hadAnyFillMaxWidth.value = true
                        } else {
                            modifier = modifier.then(Modifier.align(BiasAlignment.Horizontal(selfAlignmentBias)))
                        }
                    }
                    // The per-child modifier is passed as the parent modifier, so the weight and
                    // alignment reach the child's own composable.
                    factory.CreateComposable(
                        model = childModel,
                        parentModifier = modifier,
                        isPressed = isPressed,
                        offerState = offerState,
                        isDarkModeEnabled = isDarkModeEnabled,
                        breakpointIndex = breakpointIndex,
                        onEventSent = onEventSent
                    )
                }
            }
        }
    }
}
