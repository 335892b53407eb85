/*
 * Holds text styling values; every field is nullable except horizontalTextAlign, which must always
 * be supplied, and no field has a default.
 */
package com.raltetia.core.model.layout

public data class TextStylingPropertiesModel(
    val textColor: ThemeColorModel?,
    val fontSize: Float?,
    val fontFamily: String?,
    val fontWeight: FontWeightModel?,
    val lineHeight: Float?,
    val horizontalTextAlign: HorizontalTextAlign,
    val baselineTextAlign: BaselineTextAlign?,
    val fontStyle: FontStyleModel?,
    val textTransform: TextTransform?,
    val letterSpacing: Float?,
    val textDecoration: TextDecorationModel?,
    val lineLimit: Int?,
)
