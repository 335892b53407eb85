/*
 * Holds optional sizing for each axis: a Width or Height value, plus fixed, percentage, minimum
 * and maximum sizes, all defaulting to null.
 */
package com.raltetia.core.model.layout

public data class DimensionPropertiesModel(
    val width: Width? = null,
    val fixWidth: Int? = null,
    val percentageWidth: Float? = null,
    val minWidth: Int? = null,
    val maxWidth: Int? = null,
    val height: Height? = null,
    val fixHeight: Int? = null,
    val percentageHeight: Float? = null,
    val minHeight: Int? = null,
    val maxHeight: Int? = null
)
