/*
 * Turns layout text models into Compose-ready text UI models. toTextUiModel resolves per-state
 * general properties and text styling for the dark or light theme. It then builds a basic or rich
 * text model and wraps it in a box when the first properties block's default state has a
 * background image. The helper functions map model enums to Compose weight, style, decoration,
 * alignment, baseline shift and transform values, and apply text transforms to plain strings or
 * bound data. transformBlockStateTextProperties combines them for each interaction state.
 * RichTextUiModel adds link styling and a link target to the ordinary text styling.
 */
package com.raltetia.core.uimodel

import com.raltetia.core.ui.LinkTarget
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.raltetia.core.model.databinding.BindData
import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.BaselineTextAlign
import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.FontStyleModel
import com.raltetia.core.model.layout.FontWeightModel
import com.raltetia.core.model.layout.HorizontalTextAlign
import com.raltetia.core.model.layout.TextDecorationModel
import com.raltetia.core.model.layout.TextModel
import com.raltetia.core.model.layout.TextStylingPropertiesModel
import com.raltetia.core.model.layout.TextTransform
import com.raltetia.core.model.layout.getUiThemeColor
import java.util.Locale

/**
 * Text UI model with separate styling for links; equality and hashing cover all four fields.
 */
public class RichTextUiModel(
    public override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    public override val styling: List<BasicStateBlockUiModel<TextStylingUiModel>>,
    public val linkStyling: List<BasicStateBlockUiModel<TextStylingUiModel>>,
    public val linkTarget: LinkTarget
) : UiModel(), TextUiModelContract {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RichTextUiModel) return false

        if (properties != other.properties) return false
        if (styling != other.styling) return false
        if (linkStyling != other.linkStyling) return false
        // linkTarget is compared by identity but hashed with hashCode; identical instances hash
        // the same, so the two stay consistent.
        if (linkTarget !== other.linkTarget) return false

        return true
    }

    public override fun hashCode(): Int {
        var result = properties?.hashCode() ?: 0
        result = 31 * result + styling.hashCode()
        result = 31 * result + linkStyling.hashCode()
        result = 31 * result + linkTarget.hashCode()
        return result
    }

    public override fun toString(): String =
        "RichTextUiModel(" +
            "properties=$properties, " +
            "styling=$styling, " +
            "linkStyling=$linkStyling, " +
            "linkTarget=$linkTarget" +
            ")"
}

/**
 * Builds general properties, then text styling, then picks the model type from the TextModel
 * subtype. If the first block's default state has a background image, the model is passed to
 * toBoxUiModel with that background. When toBoxUiModel returns null, the same unwrapped model is
 * built again and returned.
 */
fun TextModel.toTextUiModel(
    themeDark: Boolean
): UiModel {
    // Only the first properties block's default state decides whether a background image exists;
    // later blocks and other states are not checked.
    val styles = this.properties?.firstOrNull()?.default
    val background = styles?.background?.backgroundImage
    val properties = if (background != null) {
        // The background is drawn by the enclosing box, so it is dropped from the text's own properties
        this.properties?.map {
            // Clears the background in every present state, not just default, so no state of the
            // text draws it a second time.
            BasicStateBlockModel(
                default = it.default.copy(background = null),
                pressed = it.pressed?.copy(background = null),
                hovered = it.hovered?.copy(background = null),
                focussed = it.focussed?.copy(background = null),
                disabled = it.disabled?.copy(background = null),
            )
        }?.map { model ->
            model.transformBlockStateGeneralProperties(themeDark)
        }
    } else {
        this.properties?.map { model ->
            model.transformBlockStateGeneralProperties(themeDark)
        }
    }
    // An empty style list yields one default-only block: unspecified color, sizes and spacing,
    // start alignment, no line limit and the text untransformed.
    val textStyle = if (this.style.isNotEmpty()) {
        this.style.map { model ->
            transformBlockStateTextProperties(
                text = this.text,
                styles = model,
                themeDark = themeDark
            )
        }
    } else {
        listOf(
            BasicStateBlockUiModel(
                default = TextStylingUiModel(
                    getTransformText(this.text, TextTransform.None),
                    Color.Unspecified,
                    fontSize = TextUnit.Unspecified,
                    lineHeight = TextUnit.Unspecified,
                    textAlign = TextAlign.Start,
                    letterSpacing = TextUnit.Unspecified,
                    maxLines = Int.MAX_VALUE
                )
            )
        )
    }

    // Basic gives BasicTextUiModel; Rich also resolves link styling and a link target and gives
    // RichTextUiModel.
    val richTextModel = when (this) {
        is TextModel.Basic -> {
            // Reads the background from the receiver's original properties, because the local
            // properties already had backgrounds cleared.
            when ((this.properties?.firstOrNull()?.default?.background?.backgroundImage)) {
                null -> {
                    BasicTextUiModel(
                        properties = properties,
                        textStyle
                    )
                }

                else -> {
                    // A null result from toBoxUiModel falls back to the plain model; the cast
                    // below assumes a background is present, which the enclosing null check
                    // ensures.
                    toBoxUiModel(
                        BasicTextUiModel(
                            properties = properties,
                            textStyle
                        ),
                        this.properties?.firstOrNull()?.default?.background as BackgroundPropertiesModel,
                        themeDark
                    ) ?: BasicTextUiModel(
                        properties = properties,
                        textStyle
                    )
                }
            }
        }

        is TextModel.Rich -> {
            // Link styling follows the same rule as text styling, and an empty list gets the same
            // unstyled default block.
            val linkStyle = if (this.linkStyle.isNotEmpty()) {
                this.linkStyle.map { model ->
                    transformBlockStateTextProperties(
                        text = this.text,
                        styles = model,
                        themeDark = themeDark
                    )
                }
            } else {
                listOf(
                    BasicStateBlockUiModel(
                        default = TextStylingUiModel(
                            getTransformText(this.text, TextTransform.None),
                            Color.Unspecified,
                            fontSize = TextUnit.Unspecified,
                            lineHeight = TextUnit.Unspecified,
                            textAlign = TextAlign.Start,
                            letterSpacing = TextUnit.Unspecified,
                            maxLines = Int.MAX_VALUE
                        )
                    )
                )
            }
            when ((this.properties?.firstOrNull()?.default?.background?.backgroundImage)) {
                null -> {
                    RichTextUiModel(
                        properties = properties,
                        textStyle,
                        linkStyle,
                        linkTarget = this.linkBehavior.getLinkTarget()
                    )
                }

                else -> {
                    toBoxUiModel(
                        RichTextUiModel(
                            properties = properties,
                            textStyle,
                            linkStyle,
                            linkTarget = this.linkBehavior.getLinkTarget()
                        ),
                        this.properties?.firstOrNull()?.default?.background as BackgroundPropertiesModel,
                        themeDark
                    ) ?: RichTextUiModel(
                        properties = properties,
                        textStyle,
                        linkStyle,
                        linkTarget = this.linkBehavior.getLinkTarget()
                    )
                }
            }
        }
    }
    return richTextModel
}

/**
 * A null receiver, or any unmatched value, gives null. Only None maps to TextDecoration.None, so
 * "no decoration set" and "decoration removed" stay distinct.
 */
fun TextDecorationModel?.getTextDecoration(): TextDecoration? {
    return let {
        when (this) {
            TextDecorationModel.Underline -> TextDecoration.Underline
            TextDecorationModel.StrikeThrough -> TextDecoration.LineThrough
            TextDecorationModel.None -> TextDecoration.None
            else -> null
        }
    }
}

/**
 * A null transform returns the text unchanged. Capitalize splits on single spaces and keeps empty
 * pieces, so "hello  wORLD" becomes "Hello  WORLD": only a lowercase first letter is title-cased
 * and the rest of each word is left as is.
 */
fun getTransformText(text: String, transform: TextTransform?): String {
    val transformedText = transform?.let {
        when (it) {
            TextTransform.Capitalize -> text.split(" ").joinToString(" ") { word ->
                if (word.isNotEmpty()) {
                    buildString {
                        append(
                            if (word[0].isLowerCase()) {
                                // Title-casing uses the device default locale and returns a
                                // String, which may be longer than one character.
                                word[0].titlecase(Locale.getDefault())
                            } else {
                                word[0].toString()
                            }
                        )
                        append(word.substring(1))
                    }
                } else {
                    word
                }
            }

            // lowercase() and uppercase() use the locale-independent Kotlin rules, unlike
            // Capitalize above.
            TextTransform.Lowercase -> text.lowercase()
            TextTransform.None -> text
            TextTransform.UpperCase -> text.uppercase()
        }
    } ?: text

    return transformedText
}

/**
 * With a transform set, a Value has its text transformed and a null text becomes "". State goes
 * through transformBindingData untransformed, and Undefined stays Undefined. With no transform,
 * every variant, Value included, goes through transformBindingData.
 */
fun getTransformText(text: BindData, transform: TextTransform?): BindDataUiModel {
    val transformedText = transform?.let {
        when (text) {
            is BindData.Value -> BindDataUiModel.Value(text.text?.let { text ->
                getTransformText(
                    text = text,
                    transform = transform
                )
            } ?: "")
            is BindData.State -> text.transformBindingData()
            is BindData.Undefined -> BindDataUiModel.Undefined
        }
    } ?: text.transformBindingData()

    return transformedText
}

/**
 * Left and Right are absolute sides, while Start and End follow the layout direction; every
 * HorizontalTextAlign maps, so there is no fallback.
 */
fun getTextAlignment(horizontalTextAlign: HorizontalTextAlign): TextAlign {
    return horizontalTextAlign.let {
        when (it) {
            HorizontalTextAlign.Center -> TextAlign.Center
            HorizontalTextAlign.End -> TextAlign.End
            HorizontalTextAlign.Justify -> TextAlign.Justify
            HorizontalTextAlign.Left -> TextAlign.Left
            HorizontalTextAlign.Right -> TextAlign.Right
            HorizontalTextAlign.Start -> TextAlign.Start
        }
    }
}

/**
 * A null receiver or an unlisted value gives null, leaving the weight unset.
 */
fun FontWeightModel?.getFontWeight(): FontWeight? {
    return let {
        when (this) {
            FontWeightModel.W100 -> FontWeight.W100
            FontWeightModel.W200 -> FontWeight.W200
            FontWeightModel.W300 -> FontWeight.W300
            FontWeightModel.W400 -> FontWeight.W400
            FontWeightModel.W500 -> FontWeight.W500
            FontWeightModel.W600 -> FontWeight.W600
            FontWeightModel.W700 -> FontWeight.W700
            FontWeightModel.W800 -> FontWeight.W800
            FontWeightModel.W900 -> FontWeight.W900
            else -> null
        }
    }
}

/**
 * Never null: a null receiver or an unlisted value falls back to BaselineShift.None, the same as
 * Baseline.
 */
fun BaselineTextAlign?.getBaselineShift(): BaselineShift {
    return this.let {
        when (it) {
            BaselineTextAlign.Baseline -> BaselineShift.None
            BaselineTextAlign.Sub -> BaselineShift.Subscript
            BaselineTextAlign.Super -> BaselineShift.Superscript
            else -> BaselineShift.None
        }
    }
}

/**
 * A null receiver or an unlisted value gives null instead of Normal.
 */
fun FontStyleModel?.getFontStyle(): FontStyle? {
    return let {
        when (this) {
            FontStyleModel.Italic -> FontStyle.Italic
            FontStyleModel.Normal -> FontStyle.Normal
            else -> null
        }
    }
}

/**
 * The default state is always built; the other states only when present, through
 * textStylingUiModel. The same bound text is transformed per state with that state's own
 * transform, so default None with pressed UpperCase shows "Buy" normally and "BUY" when pressed.
 */
fun transformBlockStateTextProperties(
    text: BindData,
    styles: BasicStateBlockModel<TextStylingPropertiesModel>,
    themeDark: Boolean,
): BasicStateBlockUiModel<TextStylingUiModel> {
    return BasicStateBlockUiModel(
        default = TextStylingUiModel(
            getTransformText(text, styles.default.textTransform),
            styles.default.textColor?.getUiThemeColor(themeDark)?.getColor() ?: Color.Unspecified,
            fontSize = styles.default.fontSize?.sp ?: TextUnit.Unspecified,
            fontFamily = styles.default.fontFamily,
            fontWeight = styles.default.fontWeight.getFontWeight(),
            lineHeight = styles.default.lineHeight?.sp ?: TextUnit.Unspecified,
            getTextAlignment(styles.default.horizontalTextAlign),
            styles.default.baselineTextAlign.getBaselineShift(),
            fontStyle = styles.default.fontStyle.getFontStyle(),
            letterSpacing = styles.default.letterSpacing?.sp ?: TextUnit.Unspecified,
            textDecoration = styles.default.textDecoration.getTextDecoration(),
            textTransform = styles.default.textTransform.getTextTransformModel(),
            styles.default.lineLimit ?: Int.MAX_VALUE
        ),
        pressed = styles.pressed?.textStylingUiModel(text, themeDark),
        hovered = styles.hovered?.textStylingUiModel(text, themeDark),
        focussed = styles.focussed?.textStylingUiModel(text, themeDark),
        disabled = styles.disabled?.textStylingUiModel(text, themeDark)
    )
}

/**
 * Never null: a null receiver maps to TextTransformUiModel.None.
 */
fun TextTransform?.getTextTransformModel(): TextTransformUiModel {
    return this.let {
        when (it) {
            TextTransform.Capitalize -> TextTransformUiModel.Capitalize
            TextTransform.Lowercase -> TextTransformUiModel.Lowercase
            TextTransform.None -> TextTransformUiModel.None
            TextTransform.UpperCase -> TextTransformUiModel.UpperCase
            else -> TextTransformUiModel.None
        }
    }
}

/**
 * Repeats the default-state mapping in transformBlockStateTextProperties field for field; a change
 * to one mapping has to be made in both.
 */
private fun TextStylingPropertiesModel.textStylingUiModel(
    data: BindData,
    themeDark: Boolean
) = TextStylingUiModel(
    getTransformText(data, this.textTransform),
    this.textColor?.getUiThemeColor(themeDark)?.getColor() ?: Color.Unspecified,
    fontSize = this.fontSize?.sp ?: TextUnit.Unspecified,
    fontFamily = this.fontFamily,
    fontWeight = this.fontWeight.getFontWeight(),
    lineHeight = this.lineHeight?.sp ?: TextUnit.Unspecified,
    getTextAlignment(this.horizontalTextAlign),
    this.baselineTextAlign.getBaselineShift(),
    fontStyle = this.fontStyle.getFontStyle(),
    letterSpacing = this.letterSpacing?.sp ?: TextUnit.Unspecified,
    textDecoration = this.textDecoration.getTextDecoration(),
    textTransform = this.textTransform.getTextTransformModel(),
    this.lineLimit ?: Int.MAX_VALUE
)
