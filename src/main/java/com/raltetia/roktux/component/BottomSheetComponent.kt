/*
 * Renders a bottom-sheet layout node as a Material 3 modal sheet with no drag handle and a
 * transparent container, so the child content supplies the visible surface. The model's own
 * background, resolved for the current breakpoint, press and dark-mode state, colours the scrim
 * behind the sheet. The corner shape comes from the child's default modifiers. A remembered
 * visibility flag starts false and is shared by the dismiss handler and the content builder.
 */
package com.raltetia.roktux.component

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape

import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

class BottomSheetComponent(
    private val factory: LayoutUiModelFactory,
    private val modifierFactory: ModifierFactory
) : ComposableComponent<LayoutSchemaUiModel.BottomSheetUiModel> {

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.BottomSheetUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit
    ) {
        val containerColor =
            modifierFactory.createBackground(
                model.ownModifiers,
                breakpointIndex,
                isPressed,
                isDarkModeEnabled
            )

        // Skipping the partial state means the sheet moves only between hidden and fully expanded.
        // The confirm handler is remembered per model, so it is rebuilt only when the model
        // instance changes.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = remember(model) { bottomSheetStateChangeHandler(model) }
        )
        val isSheetVisible = remember {
            mutableStateOf(false)
        }


        // A missing modifier list, or a breakpoint index past its end, yields null here, which
        // falls back to a square-cornered sheet below.
        val containerModifierProperties =
            model.child.ownModifiers?.getOrNull(breakpointIndex)?.default

        val backgroundShape = containerModifierProperties?.let {
            modifierFactory.createBackgroundShape(it)
        } ?: RectangleShape

        // When the model has no background, the platform's default scrim is kept.
        val scrimColor = if (containerColor != null) {
            containerColor
        } else {
            BottomSheetDefaults.ScrimColor
        }

        ModalBottomSheet(
            onDismissRequest = remember(isSheetVisible, onEventSent) {
                bottomSheetDismissHandler(onEventSent, isSheetVisible)
            },
            sheetState = sheetState,
            shape = backgroundShape,
            modifier = modifier,
            containerColor = Color.Transparent,
            scrimColor = scrimColor,
            dragHandle = {},
            contentWindowInsets = { bottomSheetWindowInsets(model) },
            properties = ModalBottomSheetProperties(false)
        ) {
            bottomSheetContent(
                onEventSent,
                model,
                isSheetVisible,
                isPressed,
                offerState,
                isDarkModeEnabled,
                breakpointIndex
            )
        }
    }
}
