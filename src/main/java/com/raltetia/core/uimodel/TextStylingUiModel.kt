/*
 * Holds the resolved styling for one text element: its bound text plus Compose colour, font,
 * spacing, alignment and decoration values.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit

/**
 * Font family, weight, style, baseline shift and decoration may be null, and text transform
 * defaults to None. Colour, size, line height, alignment, letter spacing and max lines must always
 * be given.
 */
data class TextStylingUiModel(
    val text: BindDataUiModel,
    val textColor: Color,
    val fontSize: TextUnit,
    val fontFamily: String? = null,
    val fontWeight: FontWeight? = null,
    val lineHeight: TextUnit,
    val textAlign: TextAlign,
    val baselineShift: BaselineShift? = null,
    val fontStyle: FontStyle? = null,
    val letterSpacing: TextUnit,
    val textDecoration: TextDecoration? = null,
    val textTransform: TextTransformUiModel = TextTransformUiModel.None,
    val maxLines: Int,
)
