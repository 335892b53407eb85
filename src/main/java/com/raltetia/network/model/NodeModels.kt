/*
 * Node payloads of the layout schema, each wrapped by a subclass of OuterLayoutChildren or
 * OuterLayoutSchemaModel. Every model has an optional styles block, typed to the style elements
 * that node accepts, plus its own required settings. Container models are generic and covariant in
 * their child type T. The same shape therefore serves under different sealed child sets; for
 * example, a Column uses ColumnModel<OuterLayoutChildren>. Children default to an empty list, so a
 * container without a children key still decodes.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/**
 * Column styles itself with RowStyle, the same style type used by Row and the other containers.
 */
@Serializable
data class ColumnModel<out T>(
    val styles: LayoutStyle<OwnElements<RowStyle>>? = null,
    val children: List<T> = emptyList(),
)

@Serializable
data class RowModel<out T>(
    val styles: LayoutStyle<OwnElements<RowStyle>>? = null,
    val children: List<T> = emptyList(),
)

/**
 * Both lists default to empty, so a When with no predicates or no children decodes without error.
 */
@Serializable
data class WhenModel<out T>(
    val predicates: List<WhenPredicate> = emptyList(),
    val children: List<T> = emptyList(),
)

@Serializable
data class BasicTextModel(
    val styles: LayoutStyle<OwnElements<TextElementStyles>>? = null,
    val value: String,
)

/**
 * RichTextElements adds a link style list beside own, and openLinks is null when absent.
 */
@Serializable
data class RichTextModel(
    val styles: LayoutStyle<RichTextElements>? = null,
    val value: String,
    val openLinks: LinkOpenTarget? = null,
)

/**
 * ThemeUrl requires a light url and takes an optional dark one.
 */
@Serializable
data class StaticImageModel(
    val styles: LayoutStyle<OwnElements<StaticImageStyles>>? = null,
    val url: ThemeUrl,
    val alt: String? = null,
)

@Serializable
data class DataImageModel(
    val styles: LayoutStyle<OwnElements<DataImageStyles>>? = null,
    val imageKey: String,
)

/**
 * Both src and open are required here, whereas openLinks on rich text and on a creative response
 * is optional.
 */
@Serializable
data class StaticLinkModel<out T>(
    val styles: LayoutStyle<OwnElements<RowStyle>>? = null,
    val src: String,
    val open: LinkOpenTarget,
    val children: List<T> = emptyList(),
)

@Serializable
data class CloseButtonModel<out T>(
    val styles: LayoutStyle<OwnElements<RowStyle>>? = null,
    val children: List<T> = emptyList(),
)

/**
 * A creative response node must name its responseKey; decoding fails without one.
 */
@Serializable
data class CreativeResponseModel<out T>(
    val styles: LayoutStyle<OwnElements<RowStyle>>? = null,
    val responseKey: String,
    val openLinks: LinkOpenTarget? = null,
    val children: List<T> = emptyList(),
)

@Serializable
data class ProgressControlModel<out T>(
    val styles: LayoutStyle<OwnElements<RowStyle>>? = null,
    val direction: ProgressionDirection,
    val children: List<T> = emptyList(),
)

/**
 * The indicator string is required; settings and the accessibility flag stay null when absent.
 */
@Serializable
data class ProgressIndicatorModel(
    val styles: LayoutStyle<ProgressIndicatorElements>? = null,
    val indicator: String,
    val settings: ProgressIndicatorSettings? = null,
    val isImportantForAccessibility: Boolean? = null,
)

/**
 * The distribution models carry no children list, only styles and a required transition or
 * settings.
 */
@Serializable
data class OneByOneDistributionModel(
    val styles: LayoutStyle<OwnElements<RowStyle>>? = null,
    val transition: Transition,
)

@Serializable
data class CarouselDistributionModel(
    val styles: LayoutStyle<OwnElements<RowStyle>>? = null,
    val settings: CarouselSettings,
)

@Serializable
data class GroupedDistributionModel(
    val styles: LayoutStyle<OwnElements<GroupedDistributionStyles>>? = null,
    val settings: GroupedSettings,
)

@Serializable
data class BottomSheetModel<out T>(
    val styles: LayoutStyle<BottomSheetElements>? = null,
    val settings: BottomSheetSettings,
    val children: List<T> = emptyList(),
)

@Serializable
data class OverlayModel<out T>(
    val styles: LayoutStyle<OverlayElements>? = null,
    val settings: OverlaySettings,
    val children: List<T> = emptyList(),
)

/** Only the polymorphic registration of NetworkLayoutSchemaSerializer names these two. */
interface ModalModel

/**
 * Breakpoints map a name to an integer and stay null when absent.
 */
@Serializable
data class ModalBreakpointSchemaModel(val breakpoints: Map<String, Int>? = null) : ModalModel
