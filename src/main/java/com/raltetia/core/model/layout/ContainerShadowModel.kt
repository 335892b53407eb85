/*
 * Shadow data with a required offset and colour and nullable blur and spread radii.
 */
package com.raltetia.core.model.layout

public data class ContainerShadowModel(
    val offset: Offset,
    val color: ThemeColorModel,
    val blurRadius: Float?,
    val spreadRadius: Float?
)
