/*
 * Converts layout models into box UI models for Compose. toBoxUiModel wraps any UI model in a box
 * whose children are a background image layer and the model itself. It resolves the theme color
 * and URL with the dark-theme flag and maps the scale type through toContentScale.
 * getBoxContentAlignment merges a horizontal and a vertical flex position into one Compose
 * Alignment, and transformBlockStateBoxContentAlignment applies that to each interaction state.
 * The functions share no state with each other.
 */
@file:JvmName("BoxUiModelKt")

package com.raltetia.core.uimodel

import androidx.compose.foundation.background
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.raltetia.core.model.layout.BackgroundImageScaleTypeModel
import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.FlexPositionModel
import com.raltetia.core.model.layout.getUiThemeColor
import com.raltetia.core.model.layout.getUiThemeUrl

/**
 * Only the default state of each receiver block is read, and the image layer exists only when the
 * receiver has properties.
 */
fun UiModel.toBoxUiModel(
    backgroundPropertiesModel: BackgroundPropertiesModel,
    isDarkTheme: Boolean
): BoxUiModel {
    // Background image layer placed behind the wrapped model
    val image: ImageUiModel? = properties?.let {
        // Each receiver block yields one image block that keeps its alignments but has weight 0,
        // with the receiver's modifier extended by a background color; that color becomes
        // Color.Unspecified when the model has none or the theme lookup returns null. Scale falls
        // back to Fit and alignment to TopStart when unset.
        ImageUiModel(
            properties = it.map { block ->
                BasicStateBlockUiModel(
                    default = GeneralPropertiesUiModel(
                        weight = 0f,
                        modifier = block.default.modifier.then(
                            Modifier.background(
                                color = backgroundPropertiesModel.backgroundColor
                                    ?.let { getUiThemeColor(it, isDarkTheme)?.getColor() }
                                    ?: Color.Unspecified
                            )
                        ),
                        alignSelfVertical = block.default.alignSelfVertical,
                        alignSelfHorizontal = block.default.alignSelfHorizontal,
                        true
                    )
                )
            },
            url = backgroundPropertiesModel.backgroundImage?.url?.let { getUiThemeUrl(it, isDarkTheme) }
                ?: "",
            scale = backgroundPropertiesModel.backgroundImage?.scaleType?.toContentScale() ?: ContentScale.Fit,
            alignment = backgroundPropertiesModel.backgroundImage?.position?.toAlignment() ?: Alignment.TopStart
        )
    }

    // The box reuses the receiver's weight, modifier and alignments, so it takes the slot the
    // receiver held; its children run image first, then the receiver.
    return BoxUiModel(
        properties = properties?.map { block ->
            BasicStateBlockUiModel(
                default = GeneralPropertiesUiModel(
                    weight = block.default.weight,
                    modifier = block.default.modifier,
                    alignSelfVertical = block.default.alignSelfVertical,
                    alignSelfHorizontal = block.default.alignSelfHorizontal
                )
            )
        },
        children = listOf(image, this) as List<UiModel>
    )
}

/**
 * The when has no else branch, so every model value needs its own mapping here.
 */
fun BackgroundImageScaleTypeModel.toContentScale(): ContentScale {
    return when (this) {
        // The names do not line up: Crop maps to ContentScale.None, which draws the image at its
        // own size, while Fill maps to ContentScale.Crop, which scales to cover the bounds and
        // clips the overflow.
        BackgroundImageScaleTypeModel.Crop -> ContentScale.None
        BackgroundImageScaleTypeModel.Fill -> ContentScale.Crop
        BackgroundImageScaleTypeModel.Fit -> ContentScale.Fit
    }
}

/**
 * The vertical position picks the row (FlexEnd bottom, Center middle, FlexStart top) and the
 * horizontal position picks the column; for example, horizontal FlexEnd with vertical Center gives
 * CenterEnd.
 */
fun getBoxContentAlignment(
    horizontalArrangement: FlexPositionModel,
    verticalAlignment: FlexPositionModel
): Alignment {
    return when (verticalAlignment) {
        FlexPositionModel.FlexEnd -> {
            when (horizontalArrangement) {
                FlexPositionModel.FlexStart -> Alignment.BottomStart
                FlexPositionModel.Center -> Alignment.BottomCenter
                FlexPositionModel.FlexEnd -> Alignment.BottomEnd
                else -> Alignment.BottomCenter
            }
        }

        FlexPositionModel.Center -> {
            when (horizontalArrangement) {
                FlexPositionModel.FlexStart -> Alignment.CenterStart
                FlexPositionModel.Center -> Alignment.Center
                FlexPositionModel.FlexEnd -> Alignment.CenterEnd
                else -> Alignment.Center
            }
        }

        FlexPositionModel.FlexStart -> {
            when (horizontalArrangement) {
                FlexPositionModel.FlexStart -> Alignment.TopStart
                FlexPositionModel.Center -> Alignment.TopCenter
                FlexPositionModel.FlexEnd -> Alignment.TopEnd
                else -> Alignment.TopCenter
            }
        }
    }
}

/**
 * The default alignment is always computed from both defaults. Each other state is set only when
 * both inputs define it; if either side is null, that state is null with no fallback to the
 * default. For example, a pressed horizontal of Center with no pressed vertical gives a null
 * pressed alignment.
 */
fun transformBlockStateBoxContentAlignment(
    horizontalArrangements: BasicStateBlockModel<FlexPositionModel>,
    verticalAlignments: BasicStateBlockModel<FlexPositionModel>
): BasicStateBlockUiModel<Alignment> {
    return BasicStateBlockUiModel(
        default = getBoxContentAlignment(
            horizontalArrangement = horizontalArrangements.default,
            verticalAlignment = verticalAlignments.default
        ),
        pressed = horizontalArrangements.pressed?.let { pressed ->
            verticalAlignments.pressed?.let { verticalPressed ->
                getBoxContentAlignment(
                    horizontalArrangement = pressed,
                    verticalAlignment = verticalPressed
                )
            }
        },
        hovered = horizontalArrangements.hovered?.let { hovered ->
            verticalAlignments.hovered?.let { verticalHovered ->
                getBoxContentAlignment(
                    horizontalArrangement = hovered,
                    verticalAlignment = verticalHovered
                )
            }
        },
        focussed = horizontalArrangements.focussed?.let { focussed ->
            verticalAlignments.focussed?.let { verticalFocussed ->
                getBoxContentAlignment(
                    horizontalArrangement = focussed,
                    verticalAlignment = verticalFocussed
                )
            }
        },
        disabled = horizontalArrangements.disabled?.let { disabled ->
            verticalAlignments.disabled?.let { verticalDisabled ->
                getBoxContentAlignment(
                    horizontalArrangement = disabled,
                    verticalAlignment = verticalDisabled
                )
            }
        }
    )
}
