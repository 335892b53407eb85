/*
 * Holds a child's optional weight, order and self-alignment values, each defaulting to null.
 */
package com.raltetia.core.model.layout

public data class ContainerChildPropertiesModel(
    val weight: Float? = null,
    val order: Int? = null,
    val horizontalAlignSelf: HorizontalAlignSelf? = null,
    val verticalAlignSelf: VerticalAlignSelf? = null
)
