/*
 * Renders one text element whose styling is chosen for the current breakpoint and pseudo state. It
 * resolves the bound text, either by filling in page-number placeholders or by showing the current
 * offer's 1-based position. It then draws that text as HTML with separately styled links, or as
 * plain ellipsized text. Fonts come from the store in LocalFontFamilyStoreProvider and are cached
 * per name. Clicked link URLs go back through onEventSent together with the model's linkTarget.
 */
package com.raltetia.core.uicomponent

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import com.raltetia.core.designsystem.component.RoktHtmlText
import com.raltetia.core.designsystem.component.SpanTransform
import com.raltetia.core.di.LocalFontFamilyStoreProvider
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uimodel.BindDataUiModel
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.PseudoState
import com.raltetia.core.uimodel.RichTextUiModel
import com.raltetia.core.uimodel.TextTransformUiModel
import com.raltetia.core.uimodel.TextUiModelContract
import com.raltetia.core.uimodel.getStateBlockElement
import com.raltetia.core.uimodel.getViewableItems
import kotlin.math.ceil

@Composable
fun TextComponent(
    uiModel: TextUiModelContract,
    breakpointIndex: Int,
    componentState: ComponentState,
    pseudoState: PseudoState,
    onEventSent: (BaseContract.Event) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clamps the breakpoint to the properties list: an index in range is used as is, a null or
    // empty list gives 0, and otherwise the last index is used; for example, with 3 entries,
    // breakpoint 5 gives 2.
    val index = if (breakpointIndex < (uiModel.properties?.size ?: 0)) {
        breakpointIndex
    } else if (uiModel.properties.isNullOrEmpty()) {
        0
    } else {
        (uiModel.properties?.size ?: 0) - 1
    }
    val properties =
        pseudoState.getStateBlockElement(index, uiModel.properties)
    val borderModifier: Modifier = properties?.modifier ?: Modifier
    // When no block matches the index and pseudo state, the first styling's default is used, so
    // styling needs at least one entry.
    val textStyling =
        pseudoState.getStateBlockElement(index, uiModel.styling)
            ?: uiModel.styling[0].default

    // The viewable items per page become the divisor that replaceStates uses to turn offer counts
    // into page numbers.
    val pageSize = getViewableItems(
        breakpointIndex,
        componentState.viewableItems,
    )

    // A Value has its placeholders replaced, and a State shows currentOffer + 1, so offer 0 reads
    // "1". Any other kind returns early and nothing is drawn.
    val text = when (val text = textStyling.text) {
        is BindDataUiModel.Value -> replaceStates(
            text.text,
            componentState,
            pageSize,
        )

        is BindDataUiModel.State -> (componentState.currentOffer + 1).toString()
        else -> return
    }

    // Empty text draws nothing, not even the border modifier.
    if (text.isEmpty()) return

    if (uiModel is RichTextUiModel) {
        // clamp the breakpoint index to the available link stylings
        val index =
            if (breakpointIndex < uiModel.linkStyling.size) {
                breakpointIndex
            } else if (uiModel.linkStyling.isNotEmpty()) {
                uiModel.linkStyling.size - 1
            } else {
                0
            }
        val pressed = uiModel.linkStyling.getOrNull(index)?.pressed
        val focussed = uiModel.linkStyling.getOrNull(index)?.focussed
        val hovered = uiModel.linkStyling.getOrNull(index)?.hovered
        val disabled = uiModel.linkStyling.getOrNull(index)?.disabled
        // Only the first matching state with a defined block wins, checked in the order pressed,
        // focused, hovered, disabled; for example, pressed and hovered together with a pressed
        // block use pressed. If none match, the default block for the index is used, then the
        // first entry's default.
        val linkTextStyling = when {
            pseudoState.isPressed && pressed != null -> pressed
            pseudoState.isFocused && focussed != null -> focussed
            pseudoState.isHovered && hovered != null -> hovered
            pseudoState.isDisabled && disabled != null -> disabled
            else -> uiModel.linkStyling.getOrNull(index)?.default
                ?: uiModel.linkStyling[0].default
        }
        // The link styling goes in as a SpanStyle through style and spanTransform, while the body
        // styling fills the remaining parameters; each font family falls back to SansSerif until
        // the store returns one.
        RoktHtmlText(
            htmlText = text,
            color = textStyling.textColor,
            fontSize = textStyling.fontSize,
            style = SpanStyle(
                color = linkTextStyling.textColor,
                fontSize = linkTextStyling.fontSize,
                fontWeight = linkTextStyling.fontWeight,
                fontStyle = linkTextStyling.fontStyle,
                fontFamily = getFontFamily(linkTextStyling.fontFamily, onEventSent) ?: FontFamily.SansSerif,
                letterSpacing = linkTextStyling.letterSpacing,
                baselineShift = linkTextStyling.baselineShift,
                textDecoration = linkTextStyling.textDecoration,
            ),
            lineHeight = textStyling.lineHeight,
            textAlign = textStyling.textAlign,
            letterSpacing = textStyling.letterSpacing,
            baselineShift = textStyling.baselineShift,
            fontFamily = getFontFamily(textStyling.fontFamily, onEventSent) ?: FontFamily.SansSerif,
            fontWeight = textStyling.fontWeight,
            fontStyle = textStyling.fontStyle,
            textDecoration = textStyling.textDecoration,
            maxLines = textStyling.maxLines,
            modifier = modifier.then(borderModifier),
            spanTransform = getSpanTextTransform(linkTextStyling.textTransform),
            onUrlClick = {
                onEventSent(
                    BaseContract.Event.UrlSelection(
                        it,
                        uiModel.linkTarget,
                    ),
                )
            },
        )
    } else {
        // Plain text is cut at maxLines with an ellipsis.
        Text(
            text = text,
            style = TextStyle(
                color = textStyling.textColor,
                fontSize = textStyling.fontSize,
                fontWeight = textStyling.fontWeight,
                fontStyle = textStyling.fontStyle,
                fontFamily = getFontFamily(textStyling.fontFamily, onEventSent) ?: FontFamily.SansSerif,
                letterSpacing = textStyling.letterSpacing,
                baselineShift = textStyling.baselineShift,
                textDecoration = textStyling.textDecoration,
                textAlign = textStyling.textAlign,
                lineHeight = textStyling.lineHeight,
            ),
            modifier = modifier.then(borderModifier),
            overflow = TextOverflow.Ellipsis,
            maxLines = textStyling.maxLines,
        )
    }
}

@Composable
private fun getFontFamily(
    fontFamilyName: String?,
    onFontDownloadPending: (event: BaseContract.Event) -> Unit,
): FontFamily? {
    val context = LocalContext.current
    val fontFamilyStore = LocalFontFamilyStoreProvider.current
    // The font is remembered per font name once the store finds it; while it is not yet
    // available, each composition asks the store once more. A null name gives null, and callers
    // then fall back to SansSerif.
    val found = remember(fontFamilyName) { arrayOfNulls<FontFamily>(1) }
    // The array is a plain holder, so storing a found font does not itself trigger recomposition;
    // it only saves later lookups for the same name.
    if (found[0] == null) {
        found[0] = fontFamilyName?.let {
            fontFamilyStore.getFontFamilyOrTriggerEvent(
                it,
                context,
                onFontDownloadPending,
            )
        }
    }
    return found[0]
}

@Composable
private fun getSpanTextTransform(textTransform: TextTransformUiModel): SpanTransform {
    return remember(textTransform) {
        when (textTransform) {
            TextTransformUiModel.UpperCase -> SpanTransform.UpperCase
            TextTransformUiModel.Lowercase -> SpanTransform.Lowercase
            TextTransformUiModel.Capitalize -> SpanTransform.Capitalize
            TextTransformUiModel.None -> SpanTransform.None
        }
    }
}

// Replaces the offer placeholders with page numbers based on the viewable items per page
private fun replaceStates(
    text: String,
    componentState: ComponentState,
    pageSize: Int,
): String {
    // Both values use ceil over a double division. For example, totalOffer 7 and pageSize 3 give
    // ceil(2.33) = 3 pages.
    val totalPages = ceil(componentState.totalOffer / pageSize.toDouble()).toInt()
    // With pageSize 3, currentOffer 4 gives ceil(1.33) + 1 = 3, currentOffer 3 gives 1 + 1 = 2,
    // and currentOffer 0 gives 1.
    val currentPage = ceil(componentState.currentOffer / pageSize.toDouble()).toInt() + 1
    val stateReplacements = arrayOf(
        "%^CURRENT_OFFER^%" to currentPage.toString(),
        "%^TOTAL_OFFERS^%" to totalPages.toString(),
    )
    // Each placeholder in turn has all of its occurrences replaced, and text without placeholders
    // comes back unchanged.
    return stateReplacements.fold(text) { acc, (key, value) -> acc.replace(key, value) }
}
