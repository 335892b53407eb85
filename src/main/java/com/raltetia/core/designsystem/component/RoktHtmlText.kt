/*
 * Renders an HTML string as Compose text. Link labels are first recased, then the markup is parsed
 * into an annotated string whose links carry the given span style. Link clicks hand the URL to a
 * callback rather than opening it. The parsed result is remembered and rebuilt only when the HTML,
 * style or casing changes, while the other parameters go straight to Text.
 */
package com.raltetia.core.designsystem.component

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import java.util.Locale

/** How the text of the links is cased. */
enum class SpanTransform { UpperCase, Lowercase, Capitalize, None }

/**
 * Group 1 is the opening tag, group 2 the link text and group 3 the closing tag; the lazy match
 * keeps separate links apart, and the options allow <A> and text across lines.
 */
private val LINK_TEXT = Regex("(<a\\b[^>]*>)(.*?)(</a>)", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

private fun SpanTransform.apply(text: String): String = when (this) {
    SpanTransform.UpperCase -> text.uppercase()
    SpanTransform.Lowercase -> text.lowercase()
    // Splits on single spaces only, so "terms of use" becomes "Terms Of Use", while words that
    // already start with a capital or a non-letter are left as they are.
    SpanTransform.Capitalize -> text.split(" ").joinToString(" ") { word ->
        word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }
    SpanTransform.None -> text
}

/**
 * Text with HTML markup: links take the span style (cased by spanTransform) and report their URL
 * through onUrlClick instead of opening it.
 */
@Composable
fun RoktHtmlText(
    htmlText: String,
    color: Color,
    fontSize: TextUnit,
    style: SpanStyle,
    lineHeight: TextUnit,
    textAlign: TextAlign,
    letterSpacing: TextUnit,
    baselineShift: BaselineShift?,
    fontFamily: FontFamily?,
    fontWeight: FontWeight?,
    fontStyle: FontStyle?,
    textDecoration: TextDecoration?,
    maxLines: Int,
    modifier: Modifier = Modifier,
    spanTransform: SpanTransform = SpanTransform.None,
    onUrlClick: (String) -> Unit,
) {
    // The listener built inside remember reads this state, so a new onUrlClick takes effect
    // without reparsing the HTML.
    val currentOnUrlClick = rememberUpdatedState(onUrlClick)
    val annotated = remember(htmlText, style, spanTransform) {
        // Only group 2 is recased, so with UpperCase "<a href=\"x\">terms</a>" becomes "<a
        // href=\"x\">TERMS</a>" and the href is left untouched.
        val cased = LINK_TEXT.replace(htmlText) { it.groupValues[1] + spanTransform.apply(it.groupValues[2]) + it.groupValues[3] }
        // Supplying a listener replaces the default opening of URL links; links that are not
        // LinkAnnotation.Url are ignored by the safe cast.
        AnnotatedString.fromHtml(
            cased,
            linkStyles = TextLinkStyles(style = style),
            linkInteractionListener = { link -> (link as? LinkAnnotation.Url)?.let { currentOnUrlClick.value(it.url) } },
        )
    }
    // Text past maxLines ends in an ellipsis; the style argument carries only baselineShift, and
    // all other styling comes from the explicit parameters.
    Text(
        text = annotated,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
        style = androidx.compose.ui.text.TextStyle(baselineShift = baselineShift),
    )
}
