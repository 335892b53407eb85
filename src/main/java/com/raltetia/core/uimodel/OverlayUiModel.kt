/*
 * Maps an OverlayModel to an OverlayUiModel for Compose, resolving themed colors and URLs for the
 * given dark-mode flag. The overlay's own first property block supplies the content background
 * image and color. The overlay wrapper's first background block supplies the backdrop image, its
 * scale and position, and the backdrop color. Placement comes first from the first block's
 * horizontal self-alignment, and from the wrapper's first alignment and arrangement only when that
 * gives null.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.FlexPositionModel
import com.raltetia.core.model.layout.GeneralPropertiesModel
import com.raltetia.core.model.layout.HorizontalAlignSelf
import com.raltetia.core.model.layout.OverlayModel
import com.raltetia.core.model.layout.getUiThemeColor
import com.raltetia.core.model.layout.getUiThemeUrl

/**
 * Alignment, scale and color fields always hold a value here because the mapper fills in defaults.
 * The backdrop URL and the background image stay null when there is no source image.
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

/**
 * Containers get no shadow here, only borders matched to property blocks by index. Backdrop
 * defaults are Fit scale, Center position and Unspecified color. The content image defaults to Fit
 * and TopStart, and the content color defaults to Transparent. The backdrop URL is built only when
 * a light URL exists, and its dark URL may be null. A null or empty overflow list becomes
 * listOf(OverflowUiModel.Auto).
 */
fun OverlayModel.toOverlayUiModel(darkMode: Boolean) = OverlayUiModel(
    properties = properties?.mapIndexed { index, it ->
        transformBlockStateContainerProperties(
            it,
            null,
            borderProperties = borderPropertiesModels?.getOrNull(index),
            darkMode,
        )
    },
    overlayAlignment = properties?.firstOrNull().getOverlayAlignmentFromSelf()
        ?: getOverlayAlignmentFromWrapper(
            alignment = overlayWrapper?.alignments?.firstOrNull(),
            arrangement = overlayWrapper?.arrangements?.firstOrNull(),
        ),
    allowBackdropToClose = settings?.allowBackdropToClose ?: false,
    backdropImageUrl = this.overlayWrapper?.background?.getOrNull(0)?.default?.backgroundImage?.url?.light?.let { light ->
        ThemeUrlUiModel(
            urlLight = light,
            urlDark = this.overlayWrapper?.background?.getOrNull(0)?.default?.backgroundImage?.url?.dark,
        )
    },
    backdropImageScale = this.overlayWrapper?.background?.getOrNull(0)?.default?.backgroundImage?.scaleType?.toContentScale() ?: ContentScale.Fit,
    backdropImagePosition = this.overlayWrapper?.background?.getOrNull(0)?.default?.backgroundImage?.position?.toAlignment() ?: Alignment.Center,
    backDropBackgroundColor = this.overlayWrapper?.background?.getOrNull(0)?.default?.backgroundColor?.getUiThemeColor(
        darkMode,
    )?.getColor() ?: Color.Unspecified,
    children = children.map { it.toUiModel(darkMode) },
    backgroundImageUiModel = properties?.firstOrNull()?.default?.background?.backgroundImage?.let { imageModel ->
        ImageUiModel(
            null,
            url = imageModel.url.getUiThemeUrl(darkMode),
            scale = imageModel.scaleType?.toContentScale() ?: ContentScale.Fit,
            alignment = imageModel.position?.toAlignment() ?: Alignment.TopStart,
        )
    },
    backgroundColor = properties?.firstOrNull()?.default?.background?.backgroundColor?.getUiThemeColor(darkMode)?.getColor() ?: Color.Transparent,
    overflow = overflow?.map { transformOverflow(it?.default) }
        ?.takeIf { it.isNotEmpty() }
        ?: listOf(OverflowUiModel.Auto),
)

/**
 * Maps horizontal self-alignment onto a vertical position, so Start gives TopCenter and End gives
 * BottomCenter. It returns null when the block or value is absent, which makes the caller fall
 * back to the wrapper.
 */
private fun BasicStateBlockModel<GeneralPropertiesModel>?.getOverlayAlignmentFromSelf() = when (this?.default?.childPropertiesModel?.horizontalAlignSelf) {
    HorizontalAlignSelf.Start -> Alignment.TopCenter
    HorizontalAlignSelf.Center -> Alignment.Center
    HorizontalAlignSelf.End -> Alignment.BottomCenter
    else -> null
}

/**
 * Alignment chooses the row (FlexStart top, Center middle, FlexEnd bottom) and arrangement chooses
 * the column, with a missing arrangement treated as Center. For example, alignment FlexEnd with no
 * arrangement gives BottomCenter.
 */
private fun getOverlayAlignmentFromWrapper(alignment: BasicStateBlockModel<FlexPositionModel>?, arrangement: BasicStateBlockModel<FlexPositionModel>?) = when {
    alignment?.default != null -> when (alignment.default) {
        FlexPositionModel.FlexStart -> when (arrangement?.default ?: FlexPositionModel.Center) {
            FlexPositionModel.FlexStart -> Alignment.TopStart
            FlexPositionModel.Center -> Alignment.TopCenter
            FlexPositionModel.FlexEnd -> Alignment.TopEnd
            else -> Alignment.TopCenter
        }

        FlexPositionModel.Center -> when (arrangement?.default ?: FlexPositionModel.Center) {
            FlexPositionModel.FlexStart -> Alignment.CenterStart
            FlexPositionModel.Center -> Alignment.Center
            FlexPositionModel.FlexEnd -> Alignment.CenterEnd
            else -> Alignment.Center
        }

        FlexPositionModel.FlexEnd -> when (arrangement?.default ?: FlexPositionModel.Center) {
            FlexPositionModel.FlexStart -> Alignment.BottomStart
            FlexPositionModel.Center -> Alignment.BottomCenter
            FlexPositionModel.FlexEnd -> Alignment.BottomEnd
            else -> Alignment.BottomCenter
        }

        else -> Alignment.Center
    }

    // This is reached only when there is no alignment, so the position stays vertically centered
    // and arrangement picks start, center or end. With neither value the result is TopCenter.
    arrangement?.default != null -> when (arrangement.default) {
        FlexPositionModel.FlexStart -> Alignment.CenterStart
        FlexPositionModel.Center -> Alignment.Center
        FlexPositionModel.FlexEnd -> Alignment.CenterEnd
        else -> Alignment.Center
    }

    else -> Alignment.TopCenter
}
