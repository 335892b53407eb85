/*
 * Groups border radius, color, width and style, none of them nullable.
 */
package com.raltetia.core.model.layout

data class BorderPropertiesModel(
    val borderRadius: Float,
    val borderColor: ThemeColorModel,
    val borderWidth: Float,
    val borderStyle: BorderStyleModel,
)
