/*
 * Renders a box layout node as a Compose Box, where children stack over one another. The box's own
 * modifier chain is built first, and the caller's modifier is appended after it. Each non-null
 * child is passed back to the layout factory, optionally pinned by a self-alignment read from the
 * child it wraps.
 */
package com.raltetia.roktux.component

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

class BoxComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory
) : ComposableComponent<LayoutSchemaUiModel.BoxUiModel> {

    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.BoxUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit
    ) {
        val containerProperties = modifierFactory.createContainerUiProperties(
            model.containerProperties,
            breakpointIndex,
            isPressed
        )

        val componentModifier = modifierFactory.createModifier(
            model.ownModifiers,
            model.conditionalTransitionModifiers,
            breakpointIndex,
            isPressed,
            isDarkModeEnabled,
            offerState,
        ).then(modifier)

        Box(
            modifier = componentModifier,
            contentAlignment = BiasAlignment(
                containerProperties.arrangementBias,
                containerProperties.alignmentBias,
            )
        ) {
            model.children.forEach { child ->
                if (child == null) return@forEach

                // Alignment is read from the wrapped child's properties, but the outer child is
                // still what gets rendered.
                val wrappedChild = child.findWrappedChild()

                val childProperties = modifierFactory.createContainerUiProperties(
                    wrappedChild.containerProperties,
                    breakpointIndex,
                    isPressed
                )

                // One self-alignment bias is used on both axes, so -1 puts the child in the
                // top-start corner and 0 centres it. Without a bias, the child follows the box's
                // content alignment.
                factory.CreateComposable(
                    child,
                    childProperties.selfAlignmentBias?.let { bias ->
                        Modifier.then(
                            Modifier.align(
                                BiasAlignment(bias, bias)
                            )
                        )
                    } ?: Modifier,
                    isPressed,
                    offerState,
                    isDarkModeEnabled,
                    breakpointIndex,
                    onEventSent
                )
            }
        }
    }
}
