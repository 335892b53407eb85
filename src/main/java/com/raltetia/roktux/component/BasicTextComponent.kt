/*
 * Renders one basic text node from a layout schema as a single Material3 Text. The model's value
 * is first resolved against the offer state and its viewable items. ModifierFactory then turns the
 * model's text styles into the displayed string, text style and line limit for the current
 * breakpoint, press and dark-mode state. A layout modifier is built from the model's own and
 * conditional modifiers, and the caller's modifier is chained after it. Nothing is drawn when the
 * value resolves to null or to an empty string.
 */
package com.raltetia.roktux.component

import android.annotation.SuppressLint
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import com.dynatrace.agent.compose.userinteraction.sensor.DTFunctionNameModifier
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.utils.getValue
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

class BasicTextComponent(
    private val modifierFactory: ModifierFactory,
) : ComposableComponent<LayoutSchemaUiModel.BasicTextUiModel> {
    @SuppressLint("ComposeModifierMissing")
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.BasicTextUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ) {
        val nonBlankModifier = modifier.then(DTFunctionNameModifier("Render"))
        // A null result ends the render here, before any styling work, so nothing is emitted.
        val value = getValue(model.value, offerState, offerState.viewableItems) ?: return
        val textStyles = model.textStyles
        val conditionalTransitionTextStyling = model.conditionalTransitionTextStyling

        // Styling runs even for an empty value and receives onEventSent as textEvent. Its returned
        // value, not the raw resolved value, is what gets displayed.
        val textStyleResult =
            modifierFactory.createTextStyle(
                value = value,
                textStyles = textStyles,
                breakpointIndex = breakpointIndex,
                isPressed = isPressed,
                isDarkModeEnabled = isDarkModeEnabled,
                state = offerState,
                conditionalTextTransitionStyling = conditionalTransitionTextStyling,
                textEvent = onEventSent,
            )

        // An empty resolved string emits no Text, so no empty node takes up layout space.
        if (value.isNotEmpty()) {
            val formattedText = textStyleResult.value
            val textStyle = textStyleResult.textStyle
            // The model-derived modifier comes first and the caller's tagged modifier is appended
            // after it, so the model's own modifiers are applied before the caller's.
            val nonBlankAssociatedModifier =
                modifierFactory
                    .createModifier(
                        modifiers = model.ownModifiers,
                        conditionalModifiers = model.conditionalTransitionModifiers,
                        breakpointIndex = breakpointIndex,
                        isPressed = isPressed,
                        isDarkModeEnabled = isDarkModeEnabled,
                        state = offerState,
                    ).then(nonBlankModifier)
            // Text running past lineLimit lines is cut off with an ellipsis.
            val lineLimit = textStyleResult.lineLimit
            Text(
                text = formattedText,
                modifier = nonBlankAssociatedModifier,
                overflow = TextOverflow.Ellipsis,
                maxLines = lineLimit,
                style = textStyle,
            )
        }
    }
}
