/*
 * Converts a bottom sheet layout model into a UI model for either the light or the dark theme.
 * Each property state block becomes a modifier with a theme-resolved background colour and
 * self-alignment. The first property block also supplies the backdrop colour and an optional
 * background image. The sheet colour and corner radius come from the first wrapper background and
 * border entries, and the children are converted recursively with the same theme flag.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.background
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.raltetia.core.model.layout.BottomSheetModel
import com.raltetia.core.model.layout.getUiThemeColor
import com.raltetia.core.model.layout.getUiThemeUrl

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

fun BottomSheetModel.toBottomSheetUiModel(isDarkTheme: Boolean): BottomSheetUiModel {
    val uiProperties = properties?.map {
        BasicStateBlockUiModel(
            default = GeneralPropertiesUiModel(
                weight = it.default.childPropertiesModel?.weight,
                modifier = it.default.transformGeneralProperties(isDarkTheme).then(
                    Modifier.background(
                        color = it.default.background?.let {
                            // An image background takes precedence, so this block's colour layer
                            // is left Unspecified and the image is built separately below.
                            if (it.backgroundImage != null) {
                                Color.Unspecified
                            } else {
                                it.backgroundColor?.let { model ->
                                    getUiThemeColor(model, isDarkTheme)?.getColor()
                                } ?: Color.Unspecified
                            }
                        } ?: Color.Unspecified
                    )
                ),
                alignSelfVertical = it.default.childPropertiesModel?.verticalAlignSelf.getVerticalSelfAlignment(),
                alignSelfHorizontal = it.default.childPropertiesModel?.horizontalAlignSelf.getHorizontalSelfAlignment()
            )
        )
    }

    /**
     * Only the first border entry's default radius is used, and the result is null when any link
     * in the chain is missing.
     */
    val borderProps = borderPropertiesModels?.getOrNull(0)?.let {
        it.default?.borderRadius?.toInt()
    }

    /**
     * The sheet colour comes from the first wrapper background's default state. A missing or
     * unresolved theme colour falls back to Unspecified.
     */
    val bottomSheetColor = this@toBottomSheetUiModel.bottomSheetWrapper?.background?.getOrNull(0)?.default?.let {
        it.backgroundColor?.let { model ->
            getUiThemeColor(model, isDarkTheme)?.getColor()
        } ?: Color.Unspecified
    } ?: Color.Unspecified

    /**
     * The backdrop reads the first property block's background colour and falls back to
     * Transparent, whereas the sheet colour above falls back to Unspecified.
     */
    val backdropColorProperties =
        properties?.firstOrNull()?.default?.background?.backgroundColor?.let { model ->
            getUiThemeColor(model, isDarkTheme)?.getColor()
        } ?: Color.Transparent

    /**
     * A background image on the first property block becomes an ImageUiModel, defaulting to Fit
     * scale and TopStart alignment when those are absent.
     */
    val backgroundImageProperties = properties?.firstOrNull()
        ?.default
        ?.background
        ?.backgroundImage
        ?.let {
            ImageUiModel(
                properties = null,
                url = getUiThemeUrl(it.url, isDarkTheme),
                scale = it.scaleType?.toContentScale() ?: ContentScale.Fit,
                alignment = it.position?.toAlignment() ?: Alignment.TopStart
            )
        }

    /**
     * Overflow becomes a single Auto entry when the source list is null or empty, and
     * allowBackdropToClose defaults to false without settings.
     */
    return BottomSheetUiModel(
        properties = uiProperties,
        backgroundColor = bottomSheetColor,
        borderRadius = borderProps,
        allowBackdropToClose = settings?.allowBackdropToClose ?: false,
        children = children.map { it.toUiModel(isDarkTheme) },
        backgroundImageUiModel = backgroundImageProperties,
        backDropBackgroundColor = backdropColorProperties,
        overflow = overflow?.map { it?.default.transformOverflow() }
            ?.takeIf { it.isNotEmpty() } ?: listOf(OverflowUiModel.Auto)
    )
}
