/*
 * Turns the parsed layout description into UI models and Jetpack Compose modifiers.
 * LayoutModel.toUiModel sends each node type to its own converter. The property helpers fold
 * spacing, size, background, shadow and border settings into one Modifier chain, and
 * isDarkModeEnabled reaches every theme color lookup. The block-state helpers build one result per
 * interaction state (default, pressed, hovered, focussed, disabled), and getStateBlockElement
 * picks among them from the current PseudoState. The rest map layout enums to their UI
 * counterparts and supply modifiers for shadows, dashed borders, overflow and visibility tracking.
 */
package com.raltetia.core.uimodel

import android.annotation.SuppressLint
import android.graphics.BlurMaskFilter
import android.graphics.Rect
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.nativePaint
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.raltetia.core.model.databinding.BindData
import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.BorderPropertiesModel
import com.raltetia.core.model.layout.BorderStyleModel
import com.raltetia.core.model.layout.BottomSheetModel
import com.raltetia.core.model.layout.BreakPointModel
import com.raltetia.core.model.layout.ButtonModel
import com.raltetia.core.model.layout.CarouselModel
import com.raltetia.core.model.layout.ColumnModel
import com.raltetia.core.model.layout.ContainerOverflowModel
import com.raltetia.core.model.layout.ContainerShadowModel
import com.raltetia.core.model.layout.GeneralPropertiesModel
import com.raltetia.core.model.layout.GroupedModel
import com.raltetia.core.model.layout.Height
import com.raltetia.core.model.layout.HorizontalAlignSelf
import com.raltetia.core.model.layout.ImageModel
import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.layout.LinkOpenTarget
import com.raltetia.core.model.layout.OneByOneModel
import com.raltetia.core.model.layout.OverlayModel
import com.raltetia.core.model.layout.ProgressIndicatorModel
import com.raltetia.core.model.layout.RowModel
import com.raltetia.core.model.layout.TextModel
import com.raltetia.core.model.layout.VerticalAlignSelf
import com.raltetia.core.model.layout.WhenModel
import com.raltetia.core.model.layout.Width
import com.raltetia.core.model.layout.getUiThemeColor
import com.raltetia.core.ui.LinkTarget
import android.graphics.Color as AndroidColor

/**
 * The when has no else branch, so a new LayoutModel subtype must be added here; isDarkModeEnabled
 * is passed on to each converter.
 */
fun LayoutModel.toUiModel(isDarkModeEnabled: Boolean = false): UiModel =
    when (this) {
        is ButtonModel -> this.toButtonUiModel(isDarkModeEnabled)
        is OneByOneModel -> this.toOneByOneUiModel(isDarkModeEnabled)
        is ColumnModel -> this.toColumnUiModel(isDarkModeEnabled)
        is RowModel -> this.toRowUiModel(isDarkModeEnabled)
        is TextModel -> this.toTextUiModel(isDarkModeEnabled)
        is ProgressIndicatorModel -> this.toProgressIndicatorUiModel(isDarkModeEnabled)
        is OverlayModel -> this.toOverlayUiModel(isDarkModeEnabled)
        is BottomSheetModel -> this.toBottomSheetUiModel(isDarkModeEnabled)
        is ImageModel -> this.toImageUiModel(isDarkModeEnabled)
        is WhenModel -> this.toWhenUiModel(isDarkModeEnabled)
        is CarouselModel -> this.toCarouselUiModel(isDarkModeEnabled)
        is GroupedModel -> this.toGroupedUiModel(isDarkModeEnabled)
    }

/**
 * Finds the first distribution node depth-first. Carousel, one-by-one and grouped nodes return
 * themselves without looking at their own children. Containers search their children in list order
 * and return the first hit, and every other type returns null. For a column with children [text,
 * row(carousel), grouped], the result is the carousel because the row comes before the grouped
 * node. The when lists every subtype without an else, so a new UiModel subtype must be added here
 * too.
 */
fun UiModel.getDistributionUiModel(): DistributionUiModel? = when (this) {
    is BottomSheetUiModel -> this.children.firstNotNullOfOrNull { it.getDistributionUiModel() }
    is ResponseButtonUiModel -> null
    is CloseButtonUiModel -> null
    is ColumnUiModel -> this.children.firstNotNullOfOrNull { it.getDistributionUiModel() }
    is RowUiModel -> this.children.firstNotNullOfOrNull { it.getDistributionUiModel() }
    is StaticLinkUiModel -> null
    is BoxUiModel -> this.children.firstNotNullOfOrNull { it.getDistributionUiModel() }
    is OverlayUiModel -> this.children.firstNotNullOfOrNull { it.getDistributionUiModel() }
    is BasicTextUiModel -> null
    is CarouselUiModel -> this
    is OneByOneUiModel -> this
    is GroupedUiModel -> this
    is ImageUiModel -> null
    is IndicatorItemUiModel -> null
    is ProgressControlUiModel -> null
    is ProgressIndicatorUiModel -> null
    is RichTextUiModel -> null
    is WhenUiModel ->
        try {
            this.children.firstNotNullOfOrNull { it.getDistributionUiModel() }
        } catch (throwable: Throwable) {
            throw throwable
        }
}

/**
 * Builds a container's Modifier from its general properties plus an optional shadow and border.
 * Compose applies modifiers outside-in, so the order is fixed: margin, offset, size limits, size
 * mode, shadow, background, border and finally padding. Moving padding before background or border
 * would draw the color and stroke inside the padding instead of around it. Null sections are
 * skipped, so an all-null input adds only the background step.
 */
@SuppressLint("ModifierFactoryExtensionFunction")
fun transformContainerProperties(
    properties: GeneralPropertiesModel,
    containerShadowProperties: ContainerShadowModel?,
    borderProperties: BorderPropertiesModel?,
    isDarkModeEnabled: Boolean
): Modifier {
    // Each step reassigns compose with then(), so every later modifier sits inside the ones added
    // before it.
    var compose: Modifier = Modifier

    // Margin is written as padding placed before the background and border, so the space it adds
    // stays outside the painted area.
    properties.spacing?.margin?.let {
        compose = compose.then(
            Modifier.padding(
                start = it.start.dp,
                top = it.top.dp,
                end = it.end.dp,
                bottom = it.bottom.dp
            )
        )
    }

    // Offset moves the placed container without changing the space it takes in the parent layout.
    properties.spacing?.offset?.let {
        compose = compose.then(
            Modifier.offset(x = it.x.dp, y = it.y.dp)
        )
    }

    // Dimension values are truncated with toInt before conversion, so a minWidth of 40.7 becomes
    // 40.dp. Min and max are applied as separate widthIn or heightIn calls, not as one call with
    // both bounds.
    properties.dimension.minWidth?.let {
        compose = compose.then(Modifier.widthIn(min = it.toInt().dp))
    }
    properties.dimension.minHeight?.let {
        compose = compose.then(Modifier.heightIn(min = it.toInt().dp))
    }
    properties.dimension.maxWidth?.let {
        compose = compose.then(Modifier.widthIn(max = it.toInt().dp))
    }
    properties.dimension.maxHeight?.let {
        compose = compose.then(Modifier.heightIn(max = it.toInt().dp))
    }

    // Only WrapContent and FillContent add a modifier here; any other value is ignored by this
    // step.
    properties.dimension.height?.let {
        if (it == Height.WrapContent) {
            compose = compose.then(Modifier.wrapContentHeight())
        } else if (it == Height.FillContent) {
            compose = compose.then(Modifier.fillMaxHeight())
        }
    }

    // The fixed height comes after the height mode, so it is measured within the constraints that
    // wrap or fill pass on.
    properties.dimension.fixHeight?.let {
        compose = compose.then(Modifier.height(it.toInt().dp))
    }

    properties.dimension.width?.let {
        if (it == Width.WrapContent) {
            compose = compose.then(Modifier.wrapContentWidth())
        } else if (it == Width.FillContent) {
            compose = compose.then(Modifier.fillMaxWidth())
        }
    }

    properties.dimension.fixWidth?.let {
        compose = compose.then(Modifier.width(it.toInt().dp))
    }

    // The value goes straight to fillMaxHeight as a fraction, which Compose expects between 0 and
    // 1, so the stored value must already be in that range, for example 0.5 for half the available
    // height.
    properties.dimension.percentageHeight?.let {
        compose = compose.then(Modifier.fillMaxHeight(it.toFloat()))
    }

    properties.dimension.percentageWidth?.let {
        compose = compose.then(Modifier.fillMaxWidth(it.toFloat()))
    }

    // The shadow color comes from the theme lookup for the current mode and is converted with
    // getColor. A missing color or a null result from either step ends in Color.Unspecified.
    val shadowColor = containerShadowProperties?.color?.let {
        getUiThemeColor(it, isDarkModeEnabled)?.let { color ->
            color.getColor()
        }
    } ?: Color.Unspecified
    // A missing blur or spread defaults to 0.dp. A zero blur makes coloredShadow skip the blur
    // filter and draw a hard-edged shadow.
    val blurRadius = containerShadowProperties?.blurRadius?.dp ?: 0.dp
    val spreadRadius = containerShadowProperties?.spreadRadius?.dp ?: 0.dp

    // The shadow is added only when a shadow block exists. It comes before the background, so it
    // paints beneath the fill. Its offset is passed y first and x second, matching coloredShadow's
    // parameter order.
    if (containerShadowProperties != null)
        compose = compose.then(
            Modifier.coloredShadow(shadowColor, blurRadius, containerShadowProperties.offset.y.dp, containerShadowProperties.offset.x.dp, spreadRadius)
        )

    // The background is always added; when a background image is set, its color is
    // Color.Unspecified.
    compose = compose.then(
        Modifier.background(
            if (properties.background?.backgroundImage == null) {
                properties.background?.backgroundColor?.let {
                    getUiThemeColor(it, isDarkModeEnabled)?.let { color ->
                        color.getColor()
                    }
                } ?: Color.Unspecified
            } else {
                Color.Unspecified
            },
            borderProperties?.let {
                // A positive borderRadius gives the background rounded corners of that many dp.
                // Zero, a negative value or no border settings give RectangleShape, so the fill
                // follows the border's outline.
                if (borderProperties.borderRadius > 0f) RoundedCornerShape(borderProperties.borderRadius.dp) else RectangleShape
            } ?: RectangleShape
        )
    )

    borderProperties?.let {
        // The border color uses the same theme lookup and falls back to Color.Unspecified.
        val borderColor = getUiThemeColor(borderProperties.borderColor, isDarkModeEnabled)?.let {
            color -> color.getColor()
        } ?: Color.Unspecified

        // The dashed style is drawn through dashedBorder. Every other style uses the standard
        // border with a RoundedCornerShape, where a radius of 0 gives square corners.
        compose = if (borderProperties.borderStyle == BorderStyleModel.Dashed) {
            compose.then(
                Modifier.dashedBorder(borderProperties.borderWidth.dp, borderColor, borderProperties.borderRadius.dp)
            )
        } else {
            compose.then(
                Modifier.border(
                    borderProperties.borderWidth.dp,
                    borderColor,
                    RoundedCornerShape(borderProperties.borderRadius.dp)
                )
            )
        }
    }

    // Inner padding comes last, so it insets the content inside both the background and the
    // border.
    properties.spacing?.padding?.let {
        compose = compose.then(
            Modifier.padding(
                start = it.start.dp,
                top = it.top.dp,
                end = it.end.dp,
                bottom = it.bottom.dp
            )
        )
    }

    return compose
}

/**
 * Runs the same pipeline as transformContainerProperties but without shadow or border, and the
 * background uses the default shape. Wrap-content sizing here pins content to the top and start,
 * while the container variant keeps Compose's default centered alignment.
 */
@SuppressLint("ModifierFactoryExtensionFunction")
fun transformGeneralProperties(
    properties: GeneralPropertiesModel,
    isDarkModeEnabled: Boolean
): Modifier {
    var compose: Modifier = Modifier

    properties.spacing?.margin?.let {
        compose = compose.then(
            Modifier.padding(
                start = it.start.dp,
                top = it.top.dp,
                end = it.end.dp,
                bottom = it.bottom.dp
            )
        )
    }

    properties.spacing?.offset?.let {
        compose = compose.then(
            Modifier.offset(x = it.x.dp, y = it.y.dp)
        )
    }

    properties.dimension.minWidth?.let {
        compose = compose.then(Modifier.widthIn(min = it.toInt().dp))
    }
    properties.dimension.minHeight?.let {
        compose = compose.then(Modifier.heightIn(min = it.toInt().dp))
    }
    properties.dimension.maxWidth?.let {
        compose = compose.then(Modifier.widthIn(max = it.toInt().dp))
    }
    properties.dimension.maxHeight?.let {
        compose = compose.then(Modifier.heightIn(max = it.toInt().dp))
    }

    properties.dimension.height?.let {
        // With align = Alignment.Top, content shorter than the incoming minimum height sits at the
        // top instead of in the center.
        if (it == Height.WrapContent) {
            compose = compose.then(
                Modifier.wrapContentHeight(align = Alignment.Top)
            )
        } else if (it == Height.FillContent) {
            compose = compose.then(
                Modifier.fillMaxHeight()
            )
        }
    }

    properties.dimension.fixHeight?.let {
        compose = compose.then(Modifier.height(it.toInt().dp))
    }

    properties.dimension.width?.let {
        if (it == Width.WrapContent) {
            compose = compose.then(Modifier.wrapContentWidth(align = Alignment.Start))
        } else if (it == Width.FillContent) {
            compose = compose.then(Modifier.fillMaxWidth())
        }
    }

    properties.dimension.fixWidth?.let {
        compose = compose.then(Modifier.width(it.toInt().dp))
    }

    properties.dimension.percentageHeight?.let {
        compose = compose.then(Modifier.fillMaxHeight(it.toFloat()))
    }

    properties.dimension.percentageWidth?.let {
        compose = compose.then(Modifier.fillMaxWidth(it.toFloat()))
    }

    // Background color follows the container rules: the theme color when no image is set,
    // Color.Unspecified otherwise.
    compose = compose.then(
        Modifier.background(
            if (properties.background?.backgroundImage == null) {
                properties.background?.backgroundColor?.let {
                    getUiThemeColor(it, isDarkModeEnabled)?.let { color ->
                        color.getColor()
                    }
                } ?: Color.Unspecified
            } else {
                Color.Unspecified
            }
        )
    )

    // padding is the last modifier to be set
    properties.spacing?.padding?.let {
        compose = compose.then(
            Modifier.padding(
                start = it.start.dp,
                top = it.top.dp,
                end = it.end.dp,
                bottom = it.bottom.dp
            )
        )
    }

    return compose
}

/**
 * Parses a color string with Android's Color.parseColor, which accepts forms such as "#RRGGBB" and
 * "#AARRGGBB" plus some color names; "#FF0000" gives opaque red. Any RuntimeException from
 * parsing, such as an unknown format, returns Color.Unspecified instead of propagating.
 */
fun String.getColor(): Color {
    return try {
        Color(AndroidColor.parseColor(this))
    } catch (e: RuntimeException) {
        Color.Unspecified
    }
}

/**
 * Maps the layout enum one to one onto a Compose vertical alignment; null stays null, meaning no
 * self alignment was given.
 */
fun getVerticalSelfAlignment(verticalAlignSelf: VerticalAlignSelf?): Alignment.Vertical? {
    return when (verticalAlignSelf) {
        VerticalAlignSelf.Bottom -> Alignment.Bottom
        VerticalAlignSelf.Center -> Alignment.CenterVertically
        VerticalAlignSelf.Top -> Alignment.Top
        null -> null
    }
}

/**
 * Horizontal counterpart of getVerticalSelfAlignment with the same one-to-one mapping and null
 * pass-through.
 */
fun getHorizontalSelfAlignment(horizontalAlignSelf: HorizontalAlignSelf?): Alignment.Horizontal? {
    return when (horizontalAlignSelf) {
        HorizontalAlignSelf.Center -> Alignment.CenterHorizontally
        HorizontalAlignSelf.End -> Alignment.End
        HorizontalAlignSelf.Start -> Alignment.Start
        null -> null
    }
}

/**
 * Builds general properties for each interaction state. The default state is always built.
 * Pressed, hovered, focussed and disabled are built only when the model has them and are null
 * otherwise. Each state reads its weight and both self alignments from its own
 * childPropertiesModel and gets its modifier from transformGeneralProperties.
 */
fun transformBlockStateGeneralProperties(
    properties: BasicStateBlockModel<GeneralPropertiesModel>,
    isDarkModeEnabled: Boolean
): BasicStateBlockUiModel<GeneralPropertiesUiModel> {
    // Builds the required default entry the same way generalPropertiesUiModel builds the optional
    // states.
    val defaultProperties = GeneralPropertiesUiModel(
        weight = properties.default.childPropertiesModel?.weight,
        transformGeneralProperties(properties.default, isDarkModeEnabled),
        getVerticalSelfAlignment(properties.default.childPropertiesModel?.verticalAlignSelf),
        getHorizontalSelfAlignment(properties.default.childPropertiesModel?.horizontalAlignSelf)
    )
    val pressedProperties = properties.pressed?.generalPropertiesUiModel(isDarkModeEnabled)
    val hoveredProperties = properties.hovered?.generalPropertiesUiModel(isDarkModeEnabled)
    val focussedProperties = properties.focussed?.generalPropertiesUiModel(isDarkModeEnabled)
    val disabledProperties = properties.disabled?.generalPropertiesUiModel(isDarkModeEnabled)

    return BasicStateBlockUiModel(
        defaultProperties,
        pressedProperties,
        hoveredProperties,
        focussedProperties,
        disabledProperties
    )
}

/**
 * Shared builder for the optional states. A missing childPropertiesModel leaves weight and both
 * alignments null, but the modifier is still built.
 */
private fun GeneralPropertiesModel.generalPropertiesUiModel(isDarkModeEnabled: Boolean) =
    GeneralPropertiesUiModel(
        weight = childPropertiesModel?.weight,
        transformGeneralProperties(this, isDarkModeEnabled),
        getVerticalSelfAlignment(childPropertiesModel?.verticalAlignSelf),
        getHorizontalSelfAlignment(childPropertiesModel?.horizontalAlignSelf)
    )

/**
 * Container version of the per-state builder. Each state's modifier combines that state's general
 * properties with the shadow and border entries of the same state. A state with general properties
 * but no matching shadow or border state gets none, not the default one. A state missing from
 * properties stays null even if the shadow or border blocks define it.
 */
fun transformBlockStateContainerProperties(
    properties: BasicStateBlockModel<GeneralPropertiesModel>,
    containerShadowProperties: BasicStateBlockModel<ContainerShadowModel>?,
    borderProperties: BasicStateBlockModel<BorderPropertiesModel>?,
    isDarkModeEnabled: Boolean
): BasicStateBlockUiModel<GeneralPropertiesUiModel> {
    // The default state always exists; the default shadow and border are used only when their
    // blocks are given.
    val defaultProperties =
        GeneralPropertiesUiModel(
            weight = properties.default.childPropertiesModel?.weight,
            modifier = transformContainerProperties(
                properties.default,
                containerShadowProperties?.default,
                borderProperties?.default,
                isDarkModeEnabled
            ),
            getVerticalSelfAlignment(properties.default.childPropertiesModel?.verticalAlignSelf),
            getHorizontalSelfAlignment(properties.default.childPropertiesModel?.horizontalAlignSelf)

        )

    // Inside let, it is the non-null pressed entry, and the later properties.pressed?. reads refer
    // to the same object.
    val pressedProperties =
        properties.pressed?.let {
            GeneralPropertiesUiModel(
                weight = properties.pressed?.childPropertiesModel?.weight,
                modifier = transformContainerProperties(
                    it,
                    containerShadowProperties?.pressed,
                    borderProperties?.pressed,
                    isDarkModeEnabled
                ),
                getVerticalSelfAlignment(properties.pressed?.childPropertiesModel?.verticalAlignSelf),
                getHorizontalSelfAlignment(properties.pressed?.childPropertiesModel?.horizontalAlignSelf)
            )
        }
    val hoveredProperties =
        properties.hovered?.let {
            GeneralPropertiesUiModel(
                weight = properties.hovered?.childPropertiesModel?.weight,
                modifier = transformContainerProperties(
                    it,
                    containerShadowProperties?.hovered,
                    borderProperties?.hovered,
                    isDarkModeEnabled
                ),
                getVerticalSelfAlignment(properties.hovered?.childPropertiesModel?.verticalAlignSelf),
                getHorizontalSelfAlignment(properties.hovered?.childPropertiesModel?.horizontalAlignSelf)

            )
        }
    val focussedProperties =
        properties.focussed?.let {
            GeneralPropertiesUiModel(
                weight = properties.focussed?.childPropertiesModel?.weight,
                modifier = transformContainerProperties(
                    it,
                    containerShadowProperties?.focussed,
                    borderProperties?.focussed,
                    isDarkModeEnabled
                ),
                getVerticalSelfAlignment(properties.focussed?.childPropertiesModel?.verticalAlignSelf),
                getHorizontalSelfAlignment(properties.focussed?.childPropertiesModel?.horizontalAlignSelf)
            )
        }
    val disabledProperties =
        properties.disabled?.let {
            GeneralPropertiesUiModel(
                weight = properties.disabled?.childPropertiesModel?.weight,
                modifier = transformContainerProperties(
                    it,
                    containerShadowProperties?.disabled,
                    borderProperties?.disabled,
                    isDarkModeEnabled
                ),
                getVerticalSelfAlignment(properties.disabled?.childPropertiesModel?.verticalAlignSelf),
                getHorizontalSelfAlignment(properties.disabled?.childPropertiesModel?.horizontalAlignSelf)

            )
        }

    return BasicStateBlockUiModel(
        defaultProperties,
        pressedProperties,
        hoveredProperties,
        focussedProperties,
        disabledProperties
    )
}

/**
 * Draws a colored rectangle behind the element, grown by spread on every side and shifted by the
 * offsets. For a 100×50 px element with a 4 px spread and a 2 px offsetX, the rectangle runs from
 * -2 to 106 px horizontally. The shadow is always rectangular.
 */
fun Modifier.coloredShadow(
    color: Color,
    blurRadius: Dp,
    offsetY: Dp,
    offsetX: Dp,
    spread: Dp
) = this.drawBehind {
    val spreadPixel = spread.toPx()
    val leftPixel = (0f - spreadPixel) + offsetX.toPx()
    val topPixel = (0f - spreadPixel) + offsetY.toPx()
    val rightPixel = (this.size.width + spreadPixel) + offsetX.toPx()
    val bottomPixel = (this.size.height + spreadPixel) + offsetY.toPx()

    drawIntoCanvas {
        // A new Paint is created on every draw. The blur is set on its underlying Android paint,
        // because the mask filter is applied there.
        val paint = Paint()
        val frameworkPaint = paint.nativePaint

        frameworkPaint.color = color.toArgb()
        // A zero blur radius skips the filter and leaves sharp edges. Otherwise the radius is
        // converted to pixels and blurred with NORMAL, which blurs on both sides of the shape
        // edge.
        if (blurRadius != 0.dp) {
            frameworkPaint.maskFilter =
                (BlurMaskFilter(blurRadius.toPx(), BlurMaskFilter.Blur.NORMAL))
        }

        // the shadow is drawn only outside the component bounds
        clipRect(clipOp = ClipOp.Difference) {
            // The clip removes the element's own bounds. With zero offset and zero spread, only
            // the blur spilling past the edges stays visible.
            it.drawRect(
                left = leftPixel,
                top = topPixel,
                right = rightPixel,
                bottom = bottomPixel,
                paint
            )
        }
    }
}

/**
 * Draws a dashed rounded rectangle over the element's full size. composed is used so the width and
 * radius can be converted with the current LocalDensity. Dashes and gaps are fixed at 10 px each
 * from phase 0, whatever the density.
 */
fun Modifier.dashedBorder(
    strokeWidth: Dp,
    color: Color,
    cornerRadiusDp: Dp
) = composed(
    factory = {
        val density = LocalDensity.current
        val strokeWidthPx = density.run { strokeWidth.toPx() }
        val cornerRadiusPx = density.run { cornerRadiusDp.toPx() }

        this.then(
            Modifier.drawWithCache {
                // onDrawBehind paints under this node's content, and the stroke and corner radius
                // are rebuilt on every draw.
                onDrawBehind {
                    val stroke = Stroke(
                        width = strokeWidthPx,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                    )
                    val cornerRadius = CornerRadius(cornerRadiusPx)
                    drawRoundRect(
                        color = color,
                        cornerRadius = cornerRadius,
                        style = stroke
                    )
                }
            }
        )
    }
)

/**
 * Reports when an element becomes at least half visible or stops being so. composed gives each
 * element its own remembered isVisible, starting at false, so the first layout calls back only if
 * the element is already visible. After that it calls back only on changes, checked each time
 * global positioning fires, such as after scrolling. A ratio going from 0.4 to 0.6 calls
 * callback(id, true); staying at 0.7 calls nothing.
 */
fun Modifier.componentVisibilityChange(
    callback: (interactiveIdentifier: Int, isVisible: Boolean) -> Unit,
    interactiveIdentifier: Int
): Modifier = composed {
    // The host View supplies the attachment state and the window's visible frame used by
    // getVisibilityRatio.
    val view = LocalView.current
    var isVisible by remember { mutableStateOf(false) }
    onGloballyPositioned {
        val visibilityRatio = getVisibilityRatio(it, view)
        // visible once at least half of the area is shown
        val isItemVisible = visibilityRatio >= .5f
        if (isItemVisible != isVisible) {
            isVisible = isItemVisible
            callback.invoke(
                interactiveIdentifier,
                isVisible
            )
        }
    }
}

/**
 * Returns the visible share of the element's area, from 0 to 1. The element's window bounds, which
 * boundsInWindow already clips to its ancestors, are intersected with the window's visible display
 * frame. That area is divided by the full unclipped size. A 200×100 px element with a 200×60 px
 * visible part gives 12000 / 20000 = 0.6.
 */
private fun getVisibilityRatio(coordinates: LayoutCoordinates, view: View): Float {
    return if (!view.isAttachedToWindow || !coordinates.isAttached) {
        // either the view is not attached to the window
        // or the compose view has been removed from the composition
        0f
    } else {
        val totalArea = (coordinates.size.height * coordinates.size.width).toFloat()

        // A zero-size component returns 0 instead of dividing by zero.
        if (totalArea == 0f) 0f else {
            // visible draw area
            val visibleFrame = Rect().also(view::getWindowVisibleDisplayFrame)
            // The Android Rect is converted to a Compose Rect so it can be intersected with the
            // Compose bounds.
            val localVisibleRect = visibleFrame.toComposeRect()
            val windowCoords = coordinates.boundsInWindow()
            val intersection = localVisibleRect.intersect(windowCoords)
            // Compose's Rect.intersect gives a non-positive side, not an empty rect, when the two
            // do not overlap, so that case is treated as not visible.
            if (intersection.height <= 0f || intersection.width <= 0f) {
                0f
            } else {
                intersection.height * intersection.width / totalArea
            }
        }
    }
}

/**
 * Maps each breakpoint key to its UI enum and keeps the values; a null map gives an empty map.
 * Each key maps to a distinct UI key, so no entries collide.
 */
fun transformBreakpoints(breakpoints: Map<BreakPointModel, Int>?) =
    breakpoints?.mapKeys {
        when (it.key) {
            BreakPointModel.Landscape -> BreakPointUiModel.Landscape
            BreakPointModel.Portrait -> BreakPointUiModel.Portrait
            BreakPointModel.Mobile -> BreakPointUiModel.Mobile
            BreakPointModel.Desktop -> BreakPointUiModel.Desktop
        }
    } ?: mapOf()

/**
 * Converts binding data case by case. A state is looked up by its name through
 * BindStateUiModel.from, a value with null text becomes an empty string, and undefined stays
 * undefined.
 */
fun transformBindingData(data: BindData): BindDataUiModel {
    return when (data) {
        is BindData.State -> BindDataUiModel.State(
            BindStateUiModel.from(data.state.name)
        )
        is BindData.Value -> BindDataUiModel.Value(
            data.text ?: ""
        )
        is BindData.Undefined -> BindDataUiModel.Undefined
    }
}

/**
 * A missing overflow setting defaults to Visible. No ContainerOverflowModel value maps to
 * OverflowUiModel.Clip here.
 */
fun transformOverflow(overflow: ContainerOverflowModel?): OverflowUiModel {
    return when (overflow) {
        ContainerOverflowModel.Visible -> OverflowUiModel.Visible
        ContainerOverflowModel.Hidden -> OverflowUiModel.Hidden
        ContainerOverflowModel.Scroll -> OverflowUiModel.Scroll
        ContainerOverflowModel.Auto -> OverflowUiModel.Auto
        null -> OverflowUiModel.Visible
    }
}

@Composable
fun Modifier.overflow(
    overflow: OverflowUiModel,
    orientation: Orientation,
    shape: Shape? = null
): Modifier {
    return when (overflow) {
        OverflowUiModel.Visible -> this
        OverflowUiModel.Hidden -> this.then(Modifier.clipToBounds())
        OverflowUiModel.Clip -> shape
            ?.let {
                this.then(Modifier.clip(it))
            }
            ?: this.then(Modifier.clipToBounds())
        OverflowUiModel.Scroll,
        OverflowUiModel.Auto ->
            if (orientation == Orientation.Vertical) {
                this.then(Modifier.verticalScroll(rememberScrollState()))
            } else {
                this.then(Modifier.horizontalScroll(rememberScrollState()))
            }
    }
}

/**
 * Internally and Passthrough map to their matching targets; null and any other value give
 * LinkTarget.External.
 */
fun getLinkTarget(target: LinkOpenTarget?) =
    when (target) {
        LinkOpenTarget.Internally -> LinkTarget.Internal
        LinkOpenTarget.Passthrough -> LinkTarget.Passthrough
        else -> LinkTarget.External
    }

/**
 * Selects the element from a list matching the provided index.
 * It then chooses the element matching the [pseudoState] from that object,
 * falling back to its default element when there is no specific one.
 */
@Suppress("UNCHECKED_CAST")
fun <T> getStateBlockElement(
    pseudoState: PseudoState,
    index: Int,
    list: List<BasicStateBlockUiModel<T>>?
): T {
    // The same index lookup is repeated for each state. A null list or an out-of-range index makes
    // all five null, and the function then returns null through the unchecked cast.
    val default = list?.getOrNull(index)?.default
    val pressed = list?.getOrNull(index)?.pressed
    val focussed = list?.getOrNull(index)?.focussed
    val hovered = list?.getOrNull(index)?.hovered
    val disabled = list?.getOrNull(index)?.disabled
    // States are checked in a fixed priority, pressed, focused, hovered, disabled, then default.
    // An element both pressed and focused, with both styles defined, gets the pressed style. A
    // focused element with no focused style and no other matching state gets the default.
    return when {
        pseudoState.isPressed && pressed != null -> pressed
        pseudoState.isFocused && focussed != null -> focussed
        pseudoState.isHovered && hovered != null -> hovered
        pseudoState.isDisabled && disabled != null -> disabled
        else -> default
    } as T
}
