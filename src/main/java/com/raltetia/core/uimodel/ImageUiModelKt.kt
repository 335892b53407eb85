/*
 * Converts an ImageModel into an ImageUiModel for the dark mode flag, mapping each property entry
 * through transformBlockStateGeneralProperties. A background image on the first property's default
 * state strips backgrounds from all states and wraps the image via toBoxUiModel. Otherwise the
 * properties pass through as they are. Two small mappers turn the model's scale type and
 * background position enums into Compose ContentScale and Alignment values.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.ContentScale

import com.raltetia.core.model.layout.BackgroundImagePositionModel
import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.ImageModel
import com.raltetia.core.model.layout.ImageScaleTypeModel
import com.raltetia.core.model.layout.getUiThemeUrl

@Suppress("UnsafeCallOnNullableType")
fun ImageModel.toImageUiModel(isDarkMode: Boolean): UiModel {
    val backgroundImage = properties?.firstOrNull()?.default?.background?.backgroundImage

    // With a background image, the image is wrapped in a box that draws the background
    val uiModel = if (backgroundImage != null) {
        val imageUiModel = properties.let { blockStateList ->
            ImageUiModel(
                properties = blockStateList?.map { model ->
                    transformBlockStateGeneralProperties(
                        model.copy(
                            default = model.default.copy(background = null),
                            pressed = model.pressed?.copy(background = null),
                            hovered = model.hovered?.copy(background = null),
                            focussed = model.focussed?.copy(background = null),
                            disabled = model.disabled?.copy(background = null),
                        ),
                        isDarkMode,
                    )
                },
                url = url.getUiThemeUrl(isDarkMode),
                alt = alt?.takeIf { it.isNotBlank() },
                scale = getContentScale(scaleType),
            )
        }

        imageUiModel.toBoxUiModel(
            properties?.firstOrNull()?.default?.background as BackgroundPropertiesModel,
            isDarkMode,
        )
    } else {
        null
    }
    // This branch runs when no background image is set. Blank alt text becomes null, and alignment
    // stays at its TopStart default in both branches.
    return uiModel ?: ImageUiModel(
        properties = properties?.map { transformBlockStateGeneralProperties(it, isDarkMode) },
        url = url.getUiThemeUrl(isDarkMode),
        alt = alt?.takeIf { it.isNotBlank() },
        scale = getContentScale(scaleType),
    )
}

/**
 * The when has no else branch, so a new scale type fails to compile until it is mapped here.
 */
fun getContentScale(scaleType: ImageScaleTypeModel): ContentScale =
    when (scaleType) {
        ImageScaleTypeModel.Crop -> ContentScale.Crop
        // FillBounds stretches to the bounds without keeping the aspect ratio, unlike Crop and
        // Fit.
        ImageScaleTypeModel.Fill -> ContentScale.FillBounds
        ImageScaleTypeModel.Fit -> ContentScale.Fit
    }

fun BackgroundImagePositionModel.toAlignment(): Alignment {
    return when (this) {
        BackgroundImagePositionModel.Top -> Alignment.TopCenter
        BackgroundImagePositionModel.Center -> Alignment.Center
        BackgroundImagePositionModel.Bottom -> Alignment.BottomCenter
        // Start and End sides follow layout direction, so Left and the left corners land on the
        // right in right-to-left layouts.
        BackgroundImagePositionModel.Left -> Alignment.CenterStart
        BackgroundImagePositionModel.Right -> Alignment.CenterEnd
        BackgroundImagePositionModel.BottomLeft -> Alignment.BottomStart
        BackgroundImagePositionModel.BottomRight -> Alignment.BottomEnd
        BackgroundImagePositionModel.TopLeft -> Alignment.TopStart
        BackgroundImagePositionModel.TopRight -> Alignment.TopEnd
    }
}
