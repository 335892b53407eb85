/*
 * Converts network styling blocks for general and background properties into layout model blocks,
 * each with default, pressed, hovered, focussed and disabled states. The two list functions walk
 * the elements in order and keep one running value per state, so each element's output depends on
 * the elements before it. Each resulting block is then mapped state by state. The general path
 * combines a non-default state with the default group by group through additiveDeepCopy, while the
 * background path replaces values whole. Leaf helpers turn dimensions, space-separated spacing
 * strings, flex alignment, colours and background images into model types.
 */
package com.raltetia.data.impl.repository.mapper

import android.graphics.Color

import com.raltetia.core.model.layout.BackgroundImageModel
import com.raltetia.core.model.layout.BackgroundImagePositionModel
import com.raltetia.core.model.layout.BackgroundImageScaleTypeModel
import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.ContainerChildPropertiesModel
import com.raltetia.core.model.layout.DimensionPropertiesModel
import com.raltetia.core.model.layout.GeneralPropertiesModel
import com.raltetia.core.model.layout.Height
import com.raltetia.core.model.layout.HorizontalAlignSelf
import com.raltetia.core.model.layout.Offset
import com.raltetia.core.model.layout.Padding
import com.raltetia.core.model.layout.SpacingPropertiesModel
import com.raltetia.core.model.layout.ThemeColorModel
import com.raltetia.core.model.layout.ThemeUrlModel
import com.raltetia.core.model.layout.VerticalAlignSelf
import com.raltetia.core.model.layout.Width
import com.raltetia.network.model.BackgroundImage
import com.raltetia.network.model.BackgroundImagePosition
import com.raltetia.network.model.BackgroundImageScale
import com.raltetia.network.model.BackgroundStylingProperties
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.DimensionHeightFitValue
import com.raltetia.network.model.DimensionHeightValue
import com.raltetia.network.model.DimensionStylingProperties
import com.raltetia.network.model.DimensionWidthFitValue
import com.raltetia.network.model.DimensionWidthValue
import com.raltetia.network.model.FlexChildFlexPosition
import com.raltetia.network.model.FlexChildStylingProperties
import com.raltetia.network.model.NetworkGeneralProperties
import com.raltetia.network.model.SpacingStylingProperties
import com.raltetia.network.model.ThemeColor
import com.raltetia.network.model.additiveDeepCopy

/**
 * Produces one model block per input element, in the same order. Each state of each element is
 * passed to additiveDeepCopy together with that state's running value, and the result becomes the
 * new running value. An empty list yields an empty list.
 */
public fun List<BasicStateStylingBlock<NetworkGeneralProperties>>.toGeneralPropertiesBlockStateModel(): List<BasicStateBlockModel<GeneralPropertiesModel>> {
    // These running values live across iterations of the map lambda, so the output for element n
    // is built from elements 0..n and not from element n alone.
    var cumulativeDefault: NetworkGeneralProperties? = null
    var cumulativePressed: NetworkGeneralProperties? = null
    var cumulativeHovered: NetworkGeneralProperties? = null
    var cumulativeFocussed: NetworkGeneralProperties? = null
    var cumulativeDisabled: NetworkGeneralProperties? = null

    // The current state is rebuilt from its dimension, spacing, flexChild and background groups
    // before it is combined with the running value.
    return map { item ->
        cumulativeDefault = additiveDeepCopy(
            NetworkGeneralProperties(
                dimension = item.default.dimension,
                spacing = item.default.spacing,
                flexChild = item.default.flexChild,
                background = item.default.background
            ),
            cumulativeDefault
        )
        // A null pressed state still calls additiveDeepCopy with null as its first argument, so
        // the running pressed value is what the call returns for that case.
        cumulativePressed = additiveDeepCopy(
            item.pressed?.let {
                NetworkGeneralProperties(
                    dimension = it.dimension,
                    spacing = it.spacing,
                    flexChild = it.flexChild,
                    background = it.background
                )
            },
            cumulativePressed
        )
        cumulativeHovered = additiveDeepCopy(
            item.hovered?.let {
                NetworkGeneralProperties(
                    dimension = it.dimension,
                    spacing = it.spacing,
                    flexChild = it.flexChild,
                    background = it.background
                )
            },
            cumulativeHovered
        )
        cumulativeFocussed =
            additiveDeepCopy(
                item.focussed?.let {
                    NetworkGeneralProperties(
                        dimension = it.dimension,
                        spacing = it.spacing,
                        flexChild = it.flexChild,
                        background = it.background
                    )
                },
                cumulativeFocussed
            )
        cumulativeDisabled =
            additiveDeepCopy(
                item.disabled?.let {
                    NetworkGeneralProperties(
                        dimension = it.dimension,
                        spacing = it.spacing,
                        flexChild = it.flexChild,
                        background = it.background
                    )
                },
                cumulativeDisabled
            )

        // The cast throws if the combined default is null, because the block's default slot takes
        // a non-null NetworkGeneralProperties.
        BasicStateStylingBlock(
            default = cumulativeDefault as NetworkGeneralProperties,
            pressed = cumulativePressed,
            hovered = cumulativeHovered,
            focussed = cumulativeFocussed,
            disabled = cumulativeDisabled
        ).toGeneralPropertiesBlockStateModel()
    }
}


/**
 * Maps one block. The default state is mapped as it is. Each non-null other state has each of its
 * four groups combined with the same group of the default before mapping, so a group missing from
 * a state can be taken from the default. A null state stays null in the model.
 */
public fun BasicStateStylingBlock<NetworkGeneralProperties>.toGeneralPropertiesBlockStateModel(): BasicStateBlockModel<GeneralPropertiesModel> {
    return BasicStateBlockModel(
        default = default.run {
            toGeneralPropertiesModel(
                dimension = dimension,
                spacing = spacing,
                flexChild = flexChild,
                background = background
            )
        },
        pressed = pressed?.run {
            // this refers to the pressed properties, and default is the block's default, which is
            // reached through the outer receiver.
            toGeneralPropertiesModel(
                dimension = additiveDeepCopy(this.dimension, default.dimension),
                spacing = additiveDeepCopy(this.spacing, default.spacing),
                flexChild = additiveDeepCopy(this.flexChild, default.flexChild),
                background = additiveDeepCopy(this.background, default.background)
            )
        },
        hovered = hovered?.run {
            toGeneralPropertiesModel(
                dimension = additiveDeepCopy(this.dimension, default.dimension),
                spacing = additiveDeepCopy(this.spacing, default.spacing),
                flexChild = additiveDeepCopy(this.flexChild, default.flexChild),
                background = additiveDeepCopy(this.background, default.background)
            )
        },
        focussed = focussed?.run {
            toGeneralPropertiesModel(
                dimension = additiveDeepCopy(this.dimension, default.dimension),
                spacing = additiveDeepCopy(this.spacing, default.spacing),
                flexChild = additiveDeepCopy(this.flexChild, default.flexChild),
                background = additiveDeepCopy(this.background, default.background)
            )
        },
        disabled = disabled?.run {
            toGeneralPropertiesModel(
                dimension = additiveDeepCopy(this.dimension, default.dimension),
                spacing = additiveDeepCopy(this.spacing, default.spacing),
                flexChild = additiveDeepCopy(this.flexChild, default.flexChild),
                background = additiveDeepCopy(this.background, default.background)
            )
        }
    )
}

/**
 * A null receiver yields ThemeColorModel(null, null). Otherwise the light and dark strings are
 * stored unchanged once they have been checked.
 */
public fun ThemeColor?.toThemeColorModel(): ThemeColorModel {
    try {
        // The parsed colour ints are discarded. Color.parseColor is called only to reject bad
        // strings, so "#FF0000" passes and "not-a-color" throws. The dark check runs only when
        // dark is non-null.
        this?.let { Color.parseColor(it.light) }
        this?.dark?.let { Color.parseColor(it) }
        return ThemeColorModel(this?.light, this?.dark)
    } catch (e: Exception) {
        // Any exception from parsing is rethrown as IllegalArgumentException. The original
        // exception is not attached, and the message holds the receiver's string form.
        throw IllegalArgumentException("Error parsing color $this")
    }
}

/**
 * A missing dimension group becomes a model with null width and height instead of null, so callers
 * always get a dimension model. Missing spacing, flexChild and background groups stay null. The
 * container-child model is passed as the third argument by position.
 */
private fun toGeneralPropertiesModel(
    dimension: DimensionStylingProperties?,
    spacing: SpacingStylingProperties?,
    flexChild: FlexChildStylingProperties?,
    background: BackgroundStylingProperties?,
): GeneralPropertiesModel {
    return GeneralPropertiesModel(
        dimension = dimension?.toDimensionPropertiesModel() ?: DimensionPropertiesModel(
            width = null,
            height = null
        ),
        spacing = spacing?.toSpacingPropertiesModel(),
        flexChild?.toContainerChildPropertiesModel(),
        background = background?.toBackgroundPropertiesModel(),
    )
}

/**
 * width is matched against three subtypes. A Fit width sets the width enum, a Fixed width sets the
 * second argument, and a Percentage width sets percentageWidth, so at most one of the three is
 * non-null. Percentages are divided by 100, so 100 maps to 1. Height follows the same scheme, and
 * toInt drops any fraction of fixed and min/max values.
 */
private fun DimensionStylingProperties.toDimensionPropertiesModel() =
    DimensionPropertiesModel(
        width = (width as? DimensionWidthValue.Fit)?.getWidth(),
        (width as? DimensionWidthValue.Fixed)?.value?.toInt(),
        percentageWidth = (width as? DimensionWidthValue.Percentage)?.value?.div(100),
        minWidth = minWidth?.toInt(),
        maxWidth = maxWidth?.toInt(),
        height = (height as? DimensionHeightValue.Fit)?.getHeight(),
        (height as? DimensionHeightValue.Fixed)?.value?.toInt(),
        percentageHeight = (height as? DimensionHeightValue.Percentage)?.value?.div(100),
        minHeight = minHeight?.toInt(),
        maxHeight = maxHeight?.toInt(),
    )

/**
 * Padding and margin use the same shorthand parser. A null string yields all zeros, and a null
 * offset yields Offset(0, 0).
 */
private fun SpacingStylingProperties.toSpacingPropertiesModel() = SpacingPropertiesModel(
    padding = getPaddingValue(padding),
    margin = getPaddingValue(margin),
    offset = getOffsetValue(offset)
)

/**
 * One alignSelf value drives both axes. For example, FlexEnd gives End horizontally and Bottom
 * vertically.
 */
private fun FlexChildStylingProperties.toContainerChildPropertiesModel() =
    ContainerChildPropertiesModel(
        weight = weight,
        order = order,
        horizontalAlignSelf = getHorizontalSelfAlignment(alignSelf),
        verticalAlignSelf = getVerticalSelfAlignment(alignSelf)
    )

/**
 * A colour that Color.parseColor rejects makes this call throw IllegalArgumentException through
 * toThemeColorModel.
 */
public fun BackgroundStylingProperties.toBackgroundPropertiesModel(): BackgroundPropertiesModel =
    BackgroundPropertiesModel(
        backgroundColor = backgroundColor?.toThemeColorModel(),
        backgroundImage = backgroundImage?.toBackgroundImageModel()
    )

/**
 * The light and dark URLs are copied into ThemeUrlModel. Position and scale are optional and map
 * to null when they are absent.
 */
fun BackgroundImage.toBackgroundImageModel() =
    BackgroundImageModel(
        url = ThemeUrlModel(
            light = url.light,
            dark = url.dark
        ),
        position = position.getBackgroundImagePosition(),
        scaleType = scale.getScaleType(),
    )

fun BackgroundImagePosition?.getBackgroundImagePosition(): BackgroundImagePositionModel? = when (this) {
    BackgroundImagePosition.Top -> BackgroundImagePositionModel.Top
    BackgroundImagePosition.Right -> BackgroundImagePositionModel.Right
    BackgroundImagePosition.Bottom -> BackgroundImagePositionModel.Bottom
    BackgroundImagePosition.Left -> BackgroundImagePositionModel.Left
    BackgroundImagePosition.Center -> BackgroundImagePositionModel.Center
    BackgroundImagePosition.TopRight -> BackgroundImagePositionModel.TopRight
    BackgroundImagePosition.TopLeft -> BackgroundImagePositionModel.TopLeft
    BackgroundImagePosition.BottomLeft -> BackgroundImagePositionModel.BottomLeft
    BackgroundImagePosition.BottomRight -> BackgroundImagePositionModel.BottomRight
    null -> null
}

fun BackgroundImageScale?.getScaleType(): BackgroundImageScaleTypeModel? = when (this) {
    BackgroundImageScale.Crop -> BackgroundImageScaleTypeModel.Crop
    BackgroundImageScale.Fit -> BackgroundImageScaleTypeModel.Fit
    BackgroundImageScale.Fill -> BackgroundImageScaleTypeModel.Fill
    null -> null
}

/**
 * Stretch has no horizontal model value, so it maps to null, the same as an unset alignment.
 */
private fun getHorizontalSelfAlignment(position: FlexChildFlexPosition?) = when (position) {
    FlexChildFlexPosition.Center -> HorizontalAlignSelf.Center
    FlexChildFlexPosition.FlexStart -> HorizontalAlignSelf.Start
    FlexChildFlexPosition.FlexEnd -> HorizontalAlignSelf.End
    FlexChildFlexPosition.Stretch -> null
    null -> null
}

/**
 * FlexStart and FlexEnd map to Top and Bottom here because this function is used for the vertical
 * axis.
 */
private fun getVerticalSelfAlignment(position: FlexChildFlexPosition?): VerticalAlignSelf? = when (position) {
    FlexChildFlexPosition.Center -> VerticalAlignSelf.Center
    FlexChildFlexPosition.FlexStart -> VerticalAlignSelf.Top
    FlexChildFlexPosition.FlexEnd -> VerticalAlignSelf.Bottom
    FlexChildFlexPosition.Stretch -> null
    null -> null
}

/**
 * FitHeight maps to Height.FillContent and WrapContent maps to Height.WrapContent. A null receiver
 * yields null.
 */
private fun DimensionHeightValue.Fit?.getHeight(): Height? = this?.let {
    when (it.value) {
        DimensionHeightFitValue.WrapContent -> Height.WrapContent
        DimensionHeightFitValue.FitHeight -> Height.FillContent
    }
}

/**
 * FitWidth maps to Width.FillContent, and a null receiver or a null value gives null.
 */
private fun DimensionWidthValue.Fit?.getWidth(): Width? = when (this?.value) {
    DimensionWidthFitValue.WrapContent -> Width.WrapContent
    DimensionWidthFitValue.FitWidth -> Width.FillContent
    null -> null
}

// Space separated values in CSS shorthand order: top, right, bottom, left
private fun getPaddingValue(paddingValue: String?): Padding {
    // Tokens that are not integers become 0. For example, "8 16" gives top 8, right 16, bottom 8
    // and left 16, and "4 x" gives 4, 0, 4, 0.
    return paddingValue
        ?.run {
            // At most four tokens are kept. Because the split is on single spaces, a double space
            // creates an empty token, so "8  16" is read as three values: 8, 0, 16.
            val parts = splitValues()
            when (parts.size) {
                1 -> {
                    val all = parts.getOrNull(0) ?: 0
                    Padding(all, all, all, all)
                }
                2 -> {
                    val vertical = parts.getOrNull(0) ?: 0
                    val horizontal = parts.getOrNull(1) ?: 0
                    Padding(vertical, horizontal, vertical, horizontal)
                }
                3 -> {
                    val top = parts.getOrNull(0) ?: 0
                    val horizontal = parts.getOrNull(1) ?: 0
                    val bottom = parts.getOrNull(2) ?: 0
                    Padding(top, horizontal, bottom, horizontal)
                }
                4 -> Padding(
                    parts.getOrNull(0) ?: 0,
                    parts.getOrNull(1) ?: 0,
                    parts.getOrNull(2) ?: 0,
                    parts.getOrNull(3) ?: 0,
                )
                else -> Padding(0, 0, 0, 0)
            }
        } ?: Padding(0, 0, 0, 0)
}

/**
 * Reads the first two space-separated integers as the offset, so "4 -2" gives Offset(4, -2). A
 * missing or non-numeric token becomes 0, and further tokens are ignored.
 */
private fun getOffsetValue(offsetValue: String?): Offset {
    return offsetValue
        ?.run {
            val parts = splitValues(2)
            Offset(parts.getOrNull(0) ?: 0, parts.getOrNull(1) ?: 0)
        } ?: Offset(0, 0)
}

/**
 * A token that is not an integer, such as "1.5" or an empty string, becomes null instead of
 * failing. The list length is capped at count but can be shorter.
 */
private fun String.splitValues(count: Int = 4): List<Int?> = this
    .split(' ')
    .take(count)
    .map { it.toIntOrNull() }

/**
 * Each non-null state of an element replaces that state's running value whole, with no merging.
 * Example: element 1 has default A and pressed P, and element 2 has default B with no pressed
 * state. Element 2 then yields default B and pressed P. Its hovered state is B, because hovered
 * has never been set.
 */
public fun List<BasicStateStylingBlock<out BackgroundStylingProperties?>>.toBackgroundStateModel(): List<BasicStateBlockModel<BackgroundPropertiesModel>> {
    var cumulativeDefault: BackgroundStylingProperties? = null
    var cumulativePressed: BackgroundStylingProperties? = null
    var cumulativeHovered: BackgroundStylingProperties? = null
    var cumulativeFocussed: BackgroundStylingProperties? = null
    var cumulativeDisabled: BackgroundStylingProperties? = null

    return map { item ->
        cumulativeDefault = item.default ?: cumulativeDefault
        cumulativePressed = item.pressed ?: cumulativePressed
        cumulativeHovered = item.hovered ?: cumulativeHovered
        cumulativeFocussed = item.focussed ?: cumulativeFocussed
        cumulativeDisabled = item.disabled ?: cumulativeDisabled
        // States never set so far fall back to the current default
        BasicStateStylingBlock(
            default = cumulativeDefault,
            pressed = cumulativePressed ?: cumulativeDefault,
            hovered = cumulativeHovered ?: cumulativeDefault,
            focussed = cumulativeFocussed ?: cumulativeDefault,
            disabled = cumulativeDisabled ?: cumulativeDefault,
        ).getBackgroundPropertiesStateModel()
    }
}

/**
 * A null default becomes a background model with no colour and no image, so default is never null
 * in the result. Null states other than the default stay null.
 */
public fun BasicStateStylingBlock<out BackgroundStylingProperties?>.getBackgroundPropertiesStateModel(): BasicStateBlockModel<BackgroundPropertiesModel> =
    BasicStateBlockModel(
        default = default?.toBackgroundPropertiesModel() ?: BackgroundPropertiesModel(null, null),
        pressed = pressed?.toBackgroundPropertiesModel(),
        hovered = hovered?.toBackgroundPropertiesModel(),
        focussed = focussed?.toBackgroundPropertiesModel(),
        disabled = disabled?.toBackgroundPropertiesModel()
    )
