/*
 * Describes an image to draw: per-state properties, resolved url, optional alt text, content scale
 * and an alignment that defaults to TopStart.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ContentScale

data class ImageUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    val url: String,
    val alt: String? = null,
    val scale: ContentScale,
    val alignment: Alignment = Alignment.TopStart,
) : UiModel()
