/*
 * Style data classes shared by the node models. The nesting runs from the outside in. A node's
 * LayoutStyle wraps an elements object, and the elements hold lists such as own, link, indicator
 * or wrapper. Each list holds BasicStateStylingBlocks, and each block holds one style per
 * interaction state. Each style groups property sets: container, background, border, dimension,
 * flexChild, spacing and text. Nearly every field is nullable with a null default, so a payload
 * carries only what it sets. Colours and URLs are themed pairs with a required light value and an
 * optional dark one.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/** A style in its default state and, where set, in the pressed, hovered, focussed and disabled states. */
@Serializable
data class BasicStateStylingBlock<out T>(
    val default: T,
    val pressed: T? = null,
    val hovered: T? = null,
    val focussed: T? = null,
    val disabled: T? = null,
)

/**
 * Because elements is nullable and the node models also make styles nullable, absence can occur at
 * two levels: no styles at all, or styles with no elements.
 */
@Serializable
data class LayoutStyle<out E>(val elements: E? = null)

/** The style elements of a node that styles only itself, one block per breakpoint. */
@Serializable
data class OwnElements<out S>(val own: List<BasicStateStylingBlock<S>> = emptyList())

/**
 * The light value is required, and dark stays null when a payload gives only one colour.
 */
@Serializable
data class ThemeColor(val light: String, val dark: String? = null)

/**
 * Gap is a plain float, and the positions and overflow are the enums from StylingValues.
 */
@Serializable
data class ContainerStylingProperties(
    val justifyContent: FlexPosition? = null,
    val alignItems: FlexPosition? = null,
    val overflow: Overflow? = null,
    val shadow: Shadow? = null,
    val gap: Float? = null,
)

@Serializable
data class BackgroundStylingProperties(
    val backgroundColor: ThemeColor? = null,
    val backgroundImage: BackgroundImage? = null,
)

@Serializable
data class BackgroundImage(
    val url: ThemeUrl,
    val position: BackgroundImagePosition? = null,
    val scale: BackgroundImageScale? = null,
)

@Serializable
data class ThemeUrl(val light: String, val dark: String? = null)

/**
 * Radius and width are floats, and the colour is themed like every other colour here.
 */
@Serializable
data class BorderStylingProperties(
    val borderRadius: Float? = null,
    val borderColor: ThemeColor? = null,
    val borderWidth: Float? = null,
    val borderStyle: BorderStyle? = null,
)

/**
 * Min and max bounds are plain floats. Width and height are polymorphic DimensionWidthValue and
 * DimensionHeightValue, each fixed, percentage or fit.
 */
@Serializable
data class DimensionStylingProperties(
    val minWidth: Float? = null,
    val maxWidth: Float? = null,
    val width: DimensionWidthValue? = null,
    val minHeight: Float? = null,
    val maxHeight: Float? = null,
    val height: DimensionHeightValue? = null,
)

/**
 * Weight is a float, order an integer, and alignSelf uses FlexChildFlexPosition, not FlexPosition.
 */
@Serializable
data class FlexChildStylingProperties(
    val weight: Float? = null,
    val order: Int? = null,
    val alignSelf: FlexChildFlexPosition? = null,
)

/**
 * Padding, margin and offset are kept as raw strings here, not as numbers.
 */
@Serializable
data class SpacingStylingProperties(
    val padding: String? = null,
    val margin: String? = null,
    val offset: String? = null,
)

/**
 * Colour is the only required field of a shadow; offsets, blur and spread stay null when absent.
 */
@Serializable
data class Shadow(
    val offsetX: Float? = null,
    val offsetY: Float? = null,
    val blurRadius: Float? = null,
    val spreadRadius: Float? = null,
    val color: ThemeColor,
)

/**
 * Text styling for block text. It includes lineHeight, horizontal alignment and lineLimit.
 */
@Serializable
data class TextStylingProperties(
    val textColor: ThemeColor? = null,
    val fontSize: Float? = null,
    val fontFamily: String? = null,
    val fontWeight: FontWeight? = null,
    val lineHeight: Float? = null,
    val horizontalTextAlign: FontJustification? = null,
    val baselineTextAlign: FontBaselineAlignment? = null,
    val fontStyle: FontStyle? = null,
    val textTransform: TextTransform? = null,
    val letterSpacing: Float? = null,
    val textDecoration: TextDecoration? = null,
    val lineLimit: Int? = null,
)

/**
 * The inline variant lacks lineHeight, horizontalTextAlign and lineLimit, which the block
 * TextStylingProperties has.
 */
@Serializable
data class InlineTextStylingProperties(
    val textColor: ThemeColor? = null,
    val fontSize: Float? = null,
    val fontFamily: String? = null,
    val fontWeight: FontWeight? = null,
    val baselineTextAlign: FontBaselineAlignment? = null,
    val fontStyle: FontStyle? = null,
    val textTransform: TextTransform? = null,
    val letterSpacing: Float? = null,
    val textDecoration: TextDecoration? = null,
)

/** The style of a container node: Column, Row, the distributions, buttons, overlay and bottom sheet. */
@Serializable
data class RowStyle(
    val container: ContainerStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
)

/**
 * This has the same six property sets as RowStyle but is a separate type, so changes to one do not
 * reach the other.
 */
@Serializable
data class GroupedDistributionStyles(
    val container: ContainerStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
)

/**
 * Text elements carry no container or border properties, only text, dimension, spacing, flexChild
 * and background.
 */
@Serializable
data class TextElementStyles(
    val text: TextStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
)

@Serializable
data class InlineTextElementStyles(val text: InlineTextStylingProperties? = null)

/**
 * The own list defaults to empty, while link is null when absent; the two cases differ for code
 * that reads them.
 */
@Serializable
data class RichTextElements(
    val own: List<BasicStateStylingBlock<TextElementStyles>> = emptyList(),
    val link: List<BasicStateStylingBlock<InlineTextElementStyles>>? = null,
)

/**
 * StaticImageStyles and DataImageStyles have identical fields: RowStyle's sets minus container.
 */
@Serializable
data class StaticImageStyles(
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
)

@Serializable
data class DataImageStyles(
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
)

/**
 * An indicator style is RowStyle's six sets plus text.
 */
@Serializable
data class IndicatorStyles(
    val container: ContainerStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
    val border: BorderStylingProperties? = null,
    val dimension: DimensionStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
    val text: TextStylingProperties? = null,
)

/**
 * The plain indicator list defaults to empty, while the active and seen lists stay null when the
 * payload omits them.
 */
@Serializable
data class ProgressIndicatorElements(
    val own: List<BasicStateStylingBlock<RowStyle>> = emptyList(),
    val indicator: List<BasicStateStylingBlock<IndicatorStyles>> = emptyList(),
    val activeIndicator: List<BasicStateStylingBlock<IndicatorStyles>>? = null,
    val seenIndicator: List<BasicStateStylingBlock<IndicatorStyles>>? = null,
)

/**
 * Wrapper styles for the bottom sheet and overlay hold only container and background.
 */
@Serializable
data class BottomSheetWrapperStyles(
    val container: ContainerStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
)

@Serializable
data class OverlayWrapperStyles(
    val container: ContainerStylingProperties? = null,
    val background: BackgroundStylingProperties? = null,
)

/**
 * Own uses RowStyle, and the optional wrapper list uses the narrower wrapper styles.
 */
@Serializable
data class BottomSheetElements(
    val own: List<BasicStateStylingBlock<RowStyle>> = emptyList(),
    val wrapper: List<BasicStateStylingBlock<BottomSheetWrapperStyles>>? = null,
)

@Serializable
data class OverlayElements(
    val own: List<BasicStateStylingBlock<RowStyle>> = emptyList(),
    val wrapper: List<BasicStateStylingBlock<OverlayWrapperStyles>>? = null,
)
