package com.raltetia.core.uimodel

import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale

/**
 * backDropBackgroundColor and backdrop position and scale are always set, while backgroundColor,
 * backgroundImageUiModel and backdropImageUrl may be null.
 */
data class OverlayUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    val overlayAlignment: Alignment,
    val backdropImageUrl: ThemeUrlUiModel?,
    val backdropImagePosition: Alignment,
    val backdropImageScale: ContentScale,
    val allowBackdropToClose: Boolean,
    val backDropBackgroundColor: Color,
    val children: List<UiModel>,
    val backgroundImageUiModel: ImageUiModel?,
    val backgroundColor: Color?,
    val overflow: List<OverflowUiModel>
) : UiModel()
