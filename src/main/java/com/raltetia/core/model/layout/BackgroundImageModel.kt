/*
 * Background image settings: a required theme URL, with optional position and scale type.
 */
package com.raltetia.core.model.layout

data class BackgroundImageModel(
    val url: ThemeUrlModel,
    val position: BackgroundImagePositionModel?,
    val scaleType: BackgroundImageScaleTypeModel?,
)
