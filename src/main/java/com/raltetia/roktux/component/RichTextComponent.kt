/*
 * Renders a rich-text layout element as a Compose Text whose content is built by asHTML into an
 * annotated string with link spans. Render resolves the text template against the offer state. It
 * then builds a base text style and a link style through the shared ModifierFactory, and turns the
 * link style into a SpanStyle for links. The callback handed to asHTML sends a UrlSelected event
 * that carries the model's openLinks setting. Nothing is drawn when the template resolves to null
 * or empty.
 */
package com.raltetia.roktux.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextOverflow
import com.dynatrace.agent.compose.userinteraction.sensor.DTFunctionNameModifier
import com.raltetia.modelmapper.uimodel.LayoutSchemaUiModel
import com.raltetia.roktux.utils.getValue
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.OfferUiState

/**
 * The injected factory supplies both text styles and the layout modifier for the Text.
 */
class RichTextComponent(private val modifierFactory: ModifierFactory) :
    ComposableComponent<LayoutSchemaUiModel.RichTextUiModel> {
    @Composable
    override fun Render(
        model: LayoutSchemaUiModel.RichTextUiModel,
        modifier: Modifier,
        isPressed: Boolean,
        offerState: OfferUiState,
        isDarkModeEnabled: Boolean,
        breakpointIndex: Int,
        onEventSent: (LayoutContract.LayoutEvent) -> Unit,
    ) {
        // Tags the incoming modifier with the function name; it is chained after the model's own
        // modifiers at the end.
        val modifier = modifier.then(DTFunctionNameModifier("Render"))
        // A null template ends rendering of this element early, so neither style is built.
        val template = model.value.getValue(offerState, offerState.viewableItems) ?: return
        val textStyles = model.textStyles
        val conditionalTextStyles = model.conditionalTransitionTextStyling
        // Only the base style gets the conditional transition styling; its value and lineLimit
        // supply the displayed text and the line cap.
        val info = modifierFactory.createTextStyle(
            conditionalTextStyles = conditionalTextStyles,
            template = template,
            textStyleConfig = textStyles,
            breakpointIndex = breakpointIndex,
            isPressed = isPressed,
            isDarkTheme = isDarkModeEnabled,
            extendedState = offerState,
            onEventSent = onEventSent
        )
        // Link styling falls back to the regular text styles
        val linkStyle = modifierFactory.createTextStyle(
            template = template,
            textStyleConfig = model.linkStyles,
            breakpointIndex = breakpointIndex,
            isPressed = isPressed,
            isDarkTheme = isDarkModeEnabled,
            extendedState = offerState,
            fallbackTextStyles = model.textStyles,
            onEventSent = onEventSent
        )
        // Only character-level fields are copied, because a SpanStyle cannot hold paragraph
        // attributes such as alignment or line height.
        val spanStyle = SpanStyle(
            color = linkStyle.textStyle.color,
            fontSize = linkStyle.textStyle.fontSize,
            fontWeight = linkStyle.textStyle.fontWeight,
            fontStyle = linkStyle.textStyle.fontStyle,
            fontFamily = linkStyle.textStyle.fontFamily,
            letterSpacing = linkStyle.textStyle.letterSpacing,
            baselineShift = linkStyle.textStyle.baselineShift,
            textDecoration = linkStyle.textStyle.textDecoration,
        )
        // An empty template draws no Text at all, even though both styles were already computed.
        if (template.isNotEmpty()) {
            // Keyed on onEventSent and model, so the click lambda keeps its identity across
            // recompositions and is rebuilt only when either of them changes.
            val content = remember(onEventSent, model) {
                { url: String -> onEventSent(LayoutContract.LayoutEvent.UrlSelected(url, model.openLinks)) }
            }
            // The text comes from the base style's value rather than from template directly, sized
            // with the base font size and using the link style's text transform.
            val annotatedString = info.value.asHTML(
                info.textStyle.fontSize,
                spanStyle,
                linkStyle.textTransform,
                content
            )
            // Text beyond info.lineLimit lines is cut off with an ellipsis.
            Text(
                text = annotatedString,
                modifier = modifierFactory.createModifier(
                    model.ownModifiers,
                    model.conditionalTransitionModifiers,
                    breakpointIndex = breakpointIndex,
                    isPressed = isPressed,
                    isDarkTheme = isDarkModeEnabled,
                    extendedState = offerState,
                ).then(modifier),
                style = info.textStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = info.lineLimit
            )
        }
    }
}
