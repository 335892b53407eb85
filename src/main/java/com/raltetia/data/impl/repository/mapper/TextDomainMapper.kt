/*
 * Converts network text components, basic and rich, into the core layout TextModel, along with the
 * enum and styling conversions they share. Each entry point walks the component's own style
 * elements once and splits every element into text styling and general properties for each
 * interaction state: default, pressed, hovered, focussed and disabled. Text styling is then
 * cascaded by toTextStylingPropertiesStateBlock, where each element inherits unset fields from the
 * elements before it through additiveDeepCopy, and is converted field by field into core models.
 * The displayed value comes from the data binding using the response key and offer layout, and
 * breakpoints pass through getBreakpoint.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.BaselineTextAlign
import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.FontStyleModel
import com.raltetia.core.model.layout.FontWeightModel
import com.raltetia.core.model.layout.HorizontalTextAlign
import com.raltetia.core.model.layout.TextDecorationModel
import com.raltetia.core.model.layout.TextModel
import com.raltetia.core.model.layout.TextStylingPropertiesModel
import com.raltetia.core.model.layout.TextTransform
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.BasicTextModel
import com.raltetia.network.model.FontBaselineAlignment
import com.raltetia.network.model.FontJustification
import com.raltetia.network.model.FontStyle
import com.raltetia.network.model.FontWeight
import com.raltetia.network.model.InlineTextStylingProperties
import com.raltetia.network.model.LinkOpenTarget
import com.raltetia.network.model.NetworkGeneralProperties
import com.raltetia.network.model.RichTextModel
import com.raltetia.network.model.TextDecoration
import com.raltetia.network.model.TextStylingProperties
import com.raltetia.network.model.additiveDeepCopy as additiveNetworkDeepCopy

@Suppress("LongMethod", "CyclomaticComplexMethod")
fun BasicTextModel.toBasicTextModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    responseKey: String?,
    dataBinding: RoktDataBinding
): TextModel {
    // Filled as a side effect inside the map below, so it holds one text styling block per own
    // element, in the same order as the general properties list; it stays empty when styles,
    // elements or own is null.
    val styles = mutableListOf<BasicStateStylingBlock<TextStylingProperties?>>()
    // Unlike the rich variant, general properties are not accumulated across elements here: each
    // element maps on its own, and every state gets a NetworkGeneralProperties even when that
    // state is absent, with all four fields then null.
    val generalPropertiesStyles = this.styles?.elements?.own?.map {
        styles.add(
            BasicStateStylingBlock(
                default = it.default?.text,
                pressed = it.pressed?.text,
                hovered = it.hovered?.text,
                focussed = it.focussed?.text,
                disabled = it.disabled?.text
            )
        )

        BasicStateStylingBlock(
            default = NetworkGeneralProperties(
                dimension = it.default?.dimension,
                spacing = it.default?.spacing,
                it.default?.flexChild,
                background = it.default?.background
            ),
            pressed = NetworkGeneralProperties(
                dimension = it.pressed?.dimension,
                spacing = it.pressed?.spacing,
                it.pressed?.flexChild,
                background = it.pressed?.background
            ),
            hovered = NetworkGeneralProperties(
                dimension = it.hovered?.dimension,
                spacing = it.hovered?.spacing,
                it.hovered?.flexChild,
                background = it.hovered?.background
            ),
            focussed = NetworkGeneralProperties(
                dimension = it.focussed?.dimension,
                spacing = it.focussed?.spacing,
                it.focussed?.flexChild,
                background = it.focussed?.background
            ),
            disabled = NetworkGeneralProperties(
                dimension = it.disabled?.dimension,
                spacing = it.disabled?.spacing,
                it.disabled?.flexChild,
                background = it.disabled?.background
            )
        )
    }?.toGeneralPropertiesBlockStateModel()

    // Text styling is cascaded only at this point, when the collected blocks are converted;
    // generalPropertiesStyles is null when the component has no own styles.
    return TextModel.Basic(
        generalPropertiesStyles,
        breakpoints.getBreakpoint(),
        styles.toTextStylingPropertiesStateBlock(),
        dataBinding.bindValue(value, responseKey, layout)
    )
}

@Suppress("LongMethod", "CyclomaticComplexMethod")
fun RichTextModel.toRichTextModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    responseKey: String?,
    dataBinding: RoktDataBinding
): TextModel {
    // Collected as in the basic mapper, with one text block per own element.
    val styles = mutableListOf<BasicStateStylingBlock<TextStylingProperties?>>()

    // General properties accumulate over the style blocks, each block building on the previous ones
    var defaultBlock: NetworkGeneralProperties? = null
    var pressedBlock: NetworkGeneralProperties? = null
    var hoveredBlock: NetworkGeneralProperties? = null
    var focussedBlock: NetworkGeneralProperties? = null
    var disabledBlock: NetworkGeneralProperties? = null

    // Here map yields one converted general properties block per element, each built from the
    // running state values rather than from that element alone.
    val generalPropertiesStyles = this.styles?.elements?.own?.map {
        styles.add(
            BasicStateStylingBlock(
                default = it.default?.text,
                pressed = it.pressed?.text,
                hovered = it.hovered?.text,
                focussed = it.focussed?.text,
                disabled = it.disabled?.text
            )
        )

        // The current element's default is combined with the accumulated default through the
        // network additive copy; the cast narrows its result to NetworkGeneralProperties so it can
        // be stored back into the running variable.
        defaultBlock = NetworkGeneralProperties(
            dimension = it.default?.dimension,
            spacing = it.default?.spacing,
            it.default?.flexChild,
            background = it.default?.background
        ).additiveNetworkDeepCopy(defaultBlock) as NetworkGeneralProperties
        // For the other states the safe call leaves the receiver null when the element lacks that
        // state, and the network copy is still called with the running value, so the outcome for a
        // missing state rests on that function.
        pressedBlock = it.pressed?.let { pressed ->
            NetworkGeneralProperties(
                dimension = pressed.dimension,
                spacing = pressed.spacing,
                pressed.flexChild,
                background = pressed.background
            )
        }.additiveNetworkDeepCopy(pressedBlock)
        hoveredBlock = it.hovered?.let { hovered ->
            NetworkGeneralProperties(
                dimension = hovered.dimension,
                spacing = hovered.spacing,
                hovered.flexChild,
                background = hovered.background
            )
        }.additiveNetworkDeepCopy(hoveredBlock)
        focussedBlock = it.focussed?.let { focussed ->
            NetworkGeneralProperties(
                dimension = focussed.dimension,
                spacing = focussed.spacing,
                focussed.flexChild,
                background = focussed.background
            )
        }.additiveNetworkDeepCopy(focussedBlock)
        disabledBlock = it.disabled?.let { disabled ->
            NetworkGeneralProperties(
                dimension = disabled.dimension,
                spacing = disabled.spacing,
                disabled.flexChild,
                background = disabled.background
            )
        }.additiveNetworkDeepCopy(disabledBlock)

        BasicStateStylingBlock(
            default = defaultBlock,
            pressed = pressedBlock,
            hovered = hoveredBlock,
            focussed = focussedBlock,
            disabled = disabledBlock
        ).toGeneralPropertiesBlockStateModel()
    }

    // Link styles are converted from inline styling and then cascaded the same way as text styles;
    // map is used only for its side effect on this list. A link element always has a default, so
    // only the other states need safe calls.
    val linkStyles = mutableListOf<BasicStateStylingBlock<TextStylingProperties?>>()
    this.styles?.elements?.link?.map {
        linkStyles.add(
            BasicStateStylingBlock(
                default = it.default.text.toTextStylingProperties(),
                pressed = it.pressed?.text?.toTextStylingProperties(),
                hovered = it.hovered?.text?.toTextStylingProperties(),
                focussed = it.focussed?.text?.toTextStylingProperties(),
                disabled = it.disabled?.text?.toTextStylingProperties()
            )
        )
    }

    return TextModel.Rich(
        generalPropertiesStyles,
        breakpoints.getBreakpoint(),
        styles.toTextStylingPropertiesStateBlock(),
        when (openLinks) {
            // Passthrough and Internally map by name; any other value, including a null openLinks,
            // opens links externally.
            LinkOpenTarget.Passthrough -> com.raltetia.core.model.layout.LinkOpenTarget.Passthrough
            LinkOpenTarget.Internally -> com.raltetia.core.model.layout.LinkOpenTarget.Internally
            else -> com.raltetia.core.model.layout.LinkOpenTarget.Externally
        },
        linkStyles.toTextStylingPropertiesStateBlock(),
        dataBinding.bindValue(value, responseKey, layout)
    )
}

/**
 * Only the nine listed fields are copied, so line height, horizontal alignment and line limit are
 * not passed from inline styling. A null receiver yields null.
 */
private fun InlineTextStylingProperties?.toTextStylingProperties(): TextStylingProperties? {
    if (this == null) return null
    return TextStylingProperties(
        textColor = this.textColor,
        fontSize = this.fontSize,
        fontFamily = this.fontFamily,
        fontWeight = this.fontWeight,
        baselineTextAlign = this.baselineTextAlign,
        fontStyle = this.fontStyle,
        textTransform = this.textTransform,
        letterSpacing = this.letterSpacing,
        textDecoration = this.textDecoration,
    )
}

/**
 * A null or unlisted weight yields null rather than a default weight.
 */
fun FontWeight?.getFontWeight(): FontWeightModel? {
    return when (this) {
        FontWeight.W100 -> FontWeightModel.W100
        FontWeight.W200 -> FontWeightModel.W200
        FontWeight.W300 -> FontWeightModel.W300
        FontWeight.W400 -> FontWeightModel.W400
        FontWeight.W500 -> FontWeightModel.W500
        FontWeight.W600 -> FontWeightModel.W600
        FontWeight.W700 -> FontWeightModel.W700
        FontWeight.W800 -> FontWeightModel.W800
        FontWeight.W900 -> FontWeightModel.W900
        else -> null
    }
}

/**
 * Unlike most mappers here, this never returns null: a null or unlisted justification becomes
 * Left.
 */
fun FontJustification?.getHorizontalTextAlignment(): HorizontalTextAlign {
    return when (this) {
        FontJustification.Left -> HorizontalTextAlign.Left
        FontJustification.Right -> HorizontalTextAlign.Right
        FontJustification.Center -> HorizontalTextAlign.Center
        FontJustification.Justify -> HorizontalTextAlign.Justify
        FontJustification.Start -> HorizontalTextAlign.Start
        FontJustification.End -> HorizontalTextAlign.End
        else -> HorizontalTextAlign.Left
    }
}

/**
 * A null or unlisted alignment gives null.
 */
fun FontBaselineAlignment?.getBaselineTextAlignment(): BaselineTextAlign? {
    return when (this) {
        FontBaselineAlignment.Super -> BaselineTextAlign.Super
        FontBaselineAlignment.Sub -> BaselineTextAlign.Sub
        FontBaselineAlignment.Baseline -> BaselineTextAlign.Baseline
        else -> null
    }
}

/**
 * Null or unlisted styles fall back to Normal, so the result is never null.
 */
fun FontStyle?.getFontStyle(): FontStyleModel {
    return when (this) {
        FontStyle.Normal -> FontStyleModel.Normal
        FontStyle.Italic -> FontStyleModel.Italic
        else -> FontStyleModel.Normal
    }
}

/**
 * The network type is written out in full because the core TextTransform is imported under the
 * same simple name; null or unlisted values give null.
 */
fun com.raltetia.network.model.TextTransform?.getTextTransform(): TextTransform? {
    return when (this) {
        com.raltetia.network.model.TextTransform.None -> TextTransform.None
        com.raltetia.network.model.TextTransform.Lowercase -> TextTransform.Lowercase
        com.raltetia.network.model.TextTransform.Capitalize -> TextTransform.Capitalize
        com.raltetia.network.model.TextTransform.Uppercase -> TextTransform.UpperCase
        else -> null
    }
}

/**
 * Null or unlisted decorations give null.
 */
fun TextDecoration?.getTextDecoration(): TextDecorationModel? {
    return when (this) {
        TextDecoration.StrikeThrough -> TextDecorationModel.StrikeThrough
        TextDecoration.Underline -> TextDecorationModel.Underline
        TextDecoration.None -> TextDecorationModel.None
        else -> null
    }
}

/**
 * Produces one state block per input element, in order, each holding the styling accumulated over
 * that element and all earlier ones.
 */
fun List<BasicStateStylingBlock<out TextStylingProperties?>>.toTextStylingPropertiesStateBlock(): List<BasicStateBlockModel<TextStylingPropertiesModel>> {
    val blocks = mutableListOf<BasicStateBlockModel<TextStylingPropertiesModel>>()

    var defaultBlock: TextStylingProperties? = null
    var pressedBlock: TextStylingProperties? = null
    var hoveredBlock: TextStylingProperties? = null
    var focussedBlock: TextStylingProperties? = null
    var disabledBlock: TextStylingProperties? = null

    this.forEach { properties ->
        run {
            // The default state cascades on its own: each element's set fields override those
            // gathered so far.
            defaultBlock = properties.default.additiveDeepCopy(defaultBlock)
            // An element without a pressed style still layers the accumulated default over the
            // earlier pressed values, so they carry forward. The same applies to hovered, focussed
            // and disabled.
            pressedBlock = properties.pressed.additiveDeepCopy(defaultBlock)
                .additiveDeepCopy(pressedBlock)
            // Example: element one has default textColor A and fontSize 12 with pressed textColor
            // B, so pressed becomes B and 12. Element two has default fontSize 14 and no pressed
            // style, so default becomes A and 14, and pressed also becomes A and 14, because the
            // accumulated default outranks the earlier pressed B. Only fields that the default
            // lacks carry over from earlier state values.
            hoveredBlock = properties.hovered.additiveDeepCopy(defaultBlock)
                .additiveDeepCopy(hoveredBlock)
            focussedBlock = properties.focussed.additiveDeepCopy(defaultBlock)
                .additiveDeepCopy(focussedBlock)
            disabledBlock = properties.disabled.additiveDeepCopy(defaultBlock)
                .additiveDeepCopy(disabledBlock)

            // States without their own styling fall back to the default state
            val state = BasicStateStylingBlock(
                default = defaultBlock,
                pressed = pressedBlock ?: defaultBlock,
                hovered = hoveredBlock ?: defaultBlock,
                focussed = focussedBlock ?: defaultBlock,
                disabled = disabledBlock ?: defaultBlock
            )

            blocks.add(
                state.getTextStylingPropertiesStateBlock()
            )
        }
    }

    // Empty input gives an empty list.
    return blocks
}

// Values of the receiver take precedence; missing ones are taken from properties
fun TextStylingProperties?.additiveDeepCopy(properties: TextStylingProperties?): TextStylingProperties? {
    // The result is null only when both sides are null; otherwise a new object is built field by
    // field. Example: a receiver fontSize of null with a properties fontSize of 12 gives 12, while
    // a receiver fontSize of 14 keeps 14.
    if (this == null && properties == null) return null
    return TextStylingProperties(
        textColor = this?.textColor ?: properties?.textColor,
        fontSize = this?.fontSize ?: properties?.fontSize,
        fontFamily = this?.fontFamily ?: properties?.fontFamily,
        fontWeight = this?.fontWeight ?: properties?.fontWeight,
        lineHeight = this?.lineHeight ?: properties?.lineHeight,
        horizontalTextAlign = this?.horizontalTextAlign ?: properties?.horizontalTextAlign,
        baselineTextAlign = this?.baselineTextAlign ?: properties?.baselineTextAlign,
        fontStyle = this?.fontStyle ?: properties?.fontStyle,
        textTransform = this?.textTransform ?: properties?.textTransform,
        letterSpacing = this?.letterSpacing ?: properties?.letterSpacing,
        textDecoration = this?.textDecoration ?: properties?.textDecoration,
        lineLimit = this?.lineLimit ?: properties?.lineLimit,
    )
}

/**
 * Each state converts independently, and a null state still yields a model, so every slot of the
 * result is filled.
 */
fun BasicStateStylingBlock<TextStylingProperties?>.getTextStylingPropertiesStateBlock(): BasicStateBlockModel<TextStylingPropertiesModel> {
    return BasicStateBlockModel(
        default = this.default.getStateTextStylingPropertiesModel(),
        pressed = this.pressed.getStateTextStylingPropertiesModel(),
        hovered = this.hovered.getStateTextStylingPropertiesModel(),
        focussed = this.focussed.getStateTextStylingPropertiesModel(),
        disabled = this.disabled.getStateTextStylingPropertiesModel()
    )
}

/**
 * A null receiver yields a model whose fields are all null except horizontal alignment Left and
 * font style Normal, which come from the fallbacks of their mappers.
 */
fun TextStylingProperties?.getStateTextStylingPropertiesModel(): TextStylingPropertiesModel {
    return TextStylingPropertiesModel(
        textColor = this?.textColor?.toThemeColorModel(),
        fontSize = this?.fontSize,
        fontFamily = this?.fontFamily,
        fontWeight = this?.fontWeight.getFontWeight(),
        lineHeight = this?.lineHeight,
        horizontalTextAlign = this?.horizontalTextAlign.getHorizontalTextAlignment(),
        baselineTextAlign = this?.baselineTextAlign.getBaselineTextAlignment(),
        fontStyle = this?.fontStyle.getFontStyle(),
        textTransform = this?.textTransform.getTextTransform(),
        letterSpacing = this?.letterSpacing,
        textDecoration = this?.textDecoration.getTextDecoration(),
        lineLimit = this?.lineLimit,
    )
}
