package com.raltetia.core.uimodel

import androidx.compose.ui.graphics.Color

/**
 * The backdrop colour is required, while the sheet's border radius, background colour and
 * background image may be null.
 */
data class BottomSheetUiModel(
    override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    val backDropBackgroundColor: Color,
    val borderRadius: Int?,
    val allowBackdropToClose: Boolean,
    val children: List<UiModel>,
    val backgroundImageUiModel: ImageUiModel?,
    val backgroundColor: Color?,
    val overflow: List<OverflowUiModel>
) : UiModel()
