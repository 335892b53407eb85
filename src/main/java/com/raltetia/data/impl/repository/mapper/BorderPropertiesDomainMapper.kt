/*
 * Converts per-state border styling into BorderPropertiesModel state blocks.
 * toBorderPropertiesStateModel walks a list of blocks, merging each state field by field over that
 * state's earlier values with additiveDeepCopy. Each merged block goes to
 * getBorderPropertiesStateModel, which fills zeros and Solid where values are missing.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.BorderPropertiesModel
import com.raltetia.core.model.layout.BorderStyleModel
import com.raltetia.core.model.layout.ThemeColorModel
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.BorderStyle
import com.raltetia.network.model.BorderStylingProperties

fun toBorderPropertiesStateModel(properties: List<BasicStateStylingBlock<out BorderStylingProperties?>>): List<BasicStateBlockModel<BorderPropertiesModel>> {
    var defaultBorder: BorderStylingProperties? = null
    var pressedBorder: BorderStylingProperties? = null
    var hoveredBorder: BorderStylingProperties? = null
    var focussedBorder: BorderStylingProperties? = null
    var disabledBorder: BorderStylingProperties? = null

    // Each block's styles are merged over the previous block's values
    return properties.map { property ->
        defaultBorder = property.default.additiveDeepCopy(defaultBorder)
        pressedBorder = property.pressed.additiveDeepCopy(pressedBorder)
        hoveredBorder = property.hovered.additiveDeepCopy(hoveredBorder)
        focussedBorder = property.focussed.additiveDeepCopy(focussedBorder)
        disabledBorder = property.disabled.additiveDeepCopy(disabledBorder)

        // A state that is still null falls back to the whole merged default, not to a per-field
        // mix. An empty input yields an empty list, unlike the flex-position mapper.
        getBorderPropertiesStateModel(
            BasicStateStylingBlock(
                default = defaultBorder,
                pressed = pressedBorder ?: defaultBorder,
                hovered = hoveredBorder ?: defaultBorder,
                focussed = focussedBorder ?: defaultBorder,
                disabled = disabledBorder ?: defaultBorder
            )
        )
    }
}

/**
 * Fields of the receiver take precedence and incoming only fills its null fields. The result is
 * null only when both sides are null; otherwise a new BorderStylingProperties is built.
 */
fun BorderStylingProperties?.additiveDeepCopy(incoming: BorderStylingProperties?) =
    if (this == null && incoming == null) {
        null
    } else {
        BorderStylingProperties(
            borderRadius = this?.borderRadius ?: incoming?.borderRadius,
            borderColor = this?.borderColor ?: incoming?.borderColor,
            borderWidth = this?.borderWidth ?: incoming?.borderWidth,
            borderStyle = this?.borderStyle ?: incoming?.borderStyle
        )
    }

/**
 * A null default becomes zero radius, a ThemeColorModel with both values null, zero width and
 * Solid. Other null states stay null.
 */
fun getBorderPropertiesStateModel(properties: BasicStateStylingBlock<out BorderStylingProperties?>) =
    BasicStateBlockModel(
        default = properties.default?.toBorderPropertiesModel()
            ?: BorderPropertiesModel(0F, ThemeColorModel(null, null), 0F, BorderStyleModel.Solid),
        pressed = properties.pressed?.toBorderPropertiesModel(),
        hovered = properties.hovered?.toBorderPropertiesModel(),
        focussed = properties.focussed?.toBorderPropertiesModel(),
        disabled = properties.disabled?.toBorderPropertiesModel()
    )

/**
 * A null radius or width becomes 0F; the color, null or not, goes through toThemeColorModel.
 */
private fun BorderStylingProperties.toBorderPropertiesModel() =
    BorderPropertiesModel(
        borderRadius ?: 0F,
        borderColor.toThemeColorModel(),
        borderWidth ?: 0F,
        borderStyle.getBorderStyle()
    )

/**
 * Null maps to Solid. The when covers every BorderStyle constant plus null, so adding a constant
 * to BorderStyle stops this from compiling until it is mapped here.
 */
private fun BorderStyle?.getBorderStyle(): BorderStyleModel =
    when (this) {
        BorderStyle.Solid -> BorderStyleModel.Solid
        BorderStyle.Dashed -> BorderStyleModel.Dashed
        null -> BorderStyleModel.Solid
    }
