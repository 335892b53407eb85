/*
 * Converts parsed network layout nodes into core LayoutModel values. Each of the six toModel
 * overloads switches over one node family with a when that has no else branch, and passes the
 * wrapped node to a mapper for its kind. Each overload hands breakpoints, the nullable OfferLayout
 * and the RoktDataBinding to the mappers that take them, without changing them. responseKey is
 * null unless the caller supplies one, and only some branches receive it. Containers and When
 * nodes go to helpers tied to their family (variant, outer, accessibility-grouped or
 * creative-response), so the family a node comes from decides which helper maps its children.
 * These functions hold no state of their own.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.AccessibilityGroupedLayoutChildren
import com.raltetia.network.model.CreativeResponseChildren
import com.raltetia.network.model.LayoutVariantChildren
import com.raltetia.network.model.LayoutVariantSchemaModel
import com.raltetia.network.model.OuterLayoutChildren
import com.raltetia.network.model.OuterLayoutSchemaModel

/**
 * Maps one layout-variant child node. breakpoints and layout are nullable and are passed on
 * unchanged. responseKey defaults to null and only reaches DataImage, BasicText and
 * RichText. Containers (Column, Row, grouped, When) are not given it. StaticImage gets only node
 * and breakpoints, so it cannot use layout or data binding. StaticLink, CloseButton and
 * CreativeResponse all go to the same toButtonModel overload. The when has no else, so adding a
 * subtype forces a new branch.
 */
fun LayoutVariantChildren.toModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is LayoutVariantChildren.Column -> node.layoutVariantChildrenToColumnModel(breakpoints, layout, dataBinding)
        is LayoutVariantChildren.Row -> node.layoutVariantChildrenToRowModel(breakpoints, layout, dataBinding)
        is LayoutVariantChildren.StaticImage -> node.toImageModel(breakpoints)
        is LayoutVariantChildren.DataImage -> node.toImageModel(breakpoints, layout, responseKey, dataBinding)
        is LayoutVariantChildren.BasicText -> node.toBasicTextModel(breakpoints, layout, responseKey, dataBinding)
        is LayoutVariantChildren.StaticLink -> node.toButtonModel(breakpoints, layout, dataBinding)
        is LayoutVariantChildren.CloseButton -> node.toButtonModel(breakpoints, layout, dataBinding)
        is LayoutVariantChildren.CreativeResponse -> node.toButtonModel(breakpoints, layout, dataBinding)
        is LayoutVariantChildren.RichText -> node.toRichTextModel(breakpoints, layout, responseKey, dataBinding)
        is LayoutVariantChildren.AccessibilityGroupedColumn -> node.accessibilityGroupedLayoutChildrenToColumnModel(breakpoints, layout, dataBinding)
        is LayoutVariantChildren.AccessibilityGroupedRow -> node.accessibilityGroupedLayoutChildrenToRowModel(breakpoints, layout, dataBinding)
        is LayoutVariantChildren.When -> node.layoutVariantChildrenToWhenModel(breakpoints, layout, dataBinding)
    }

/**
 * Maps a top-level layout variant node, using the same twelve branches as
 * LayoutVariantChildren.toModel and sending each one to the same helper with the same arguments.
 * Only the order of the StaticLink, CreativeResponse and CloseButton branches differs, and all
 * three reach the same toButtonModel call. Because the two mappings are meant to match, a change
 * to one branch should also be made in the other. For example, a DataImage with responseKey "k"
 * becomes toImageModel(breakpoints, layout, "k", dataBinding), but a Column goes to
 * layoutVariantChildrenToColumnModel without the key.
 */
fun LayoutVariantSchemaModel.toModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is LayoutVariantSchemaModel.Column -> node.layoutVariantChildrenToColumnModel(breakpoints, layout, dataBinding)
        is LayoutVariantSchemaModel.Row -> node.layoutVariantChildrenToRowModel(breakpoints, layout, dataBinding)
        is LayoutVariantSchemaModel.StaticImage -> node.toImageModel(breakpoints)
        is LayoutVariantSchemaModel.DataImage -> node.toImageModel(breakpoints, layout, responseKey, dataBinding)
        is LayoutVariantSchemaModel.BasicText -> node.toBasicTextModel(breakpoints, layout, responseKey, dataBinding)
        is LayoutVariantSchemaModel.StaticLink -> node.toButtonModel(breakpoints, layout, dataBinding)
        is LayoutVariantSchemaModel.CreativeResponse -> node.toButtonModel(breakpoints, layout, dataBinding)
        is LayoutVariantSchemaModel.CloseButton -> node.toButtonModel(breakpoints, layout, dataBinding)
        is LayoutVariantSchemaModel.RichText -> node.toRichTextModel(breakpoints, layout, responseKey, dataBinding)
        is LayoutVariantSchemaModel.AccessibilityGroupedColumn -> node.accessibilityGroupedLayoutChildrenToColumnModel(breakpoints, layout, dataBinding)
        is LayoutVariantSchemaModel.AccessibilityGroupedRow -> node.accessibilityGroupedLayoutChildrenToRowModel(breakpoints, layout, dataBinding)
        is LayoutVariantSchemaModel.When -> node.layoutVariantChildrenToWhenModel(breakpoints, layout, dataBinding)
    }

/**
 * Outer-level children may be distributions (OneByOne, Carousel, Grouped), progress indicators and
 * progress controls, which variant children never are. The three distribution mappers get only
 * node and breakpoints, without layout or dataBinding. responseKey goes only to
 * BasicText and RichText, not to Column, Row or the grouped containers.
 */
fun OuterLayoutChildren.toModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is OuterLayoutChildren.Column -> node.outerLayoutChildrenToColumnModel(breakpoints, layout, dataBinding)
        is OuterLayoutChildren.Row -> node.outerLayoutChildrenToRowModel(breakpoints, layout, dataBinding)
        is OuterLayoutChildren.StaticImage -> node.toImageModel(breakpoints)
        is OuterLayoutChildren.BasicText -> node.toBasicTextModel(breakpoints, layout, responseKey, dataBinding)
        is OuterLayoutChildren.StaticLink -> node.toButtonModel(breakpoints, layout, dataBinding)
        is OuterLayoutChildren.CloseButton -> node.toButtonModel(breakpoints, layout, dataBinding)
        is OuterLayoutChildren.RichText -> node.toRichTextModel(breakpoints, layout, responseKey, dataBinding)
        is OuterLayoutChildren.OneByOneDistribution -> node.toOneByOneModel(breakpoints)
        is OuterLayoutChildren.ProgressIndicator -> node.toProgressIndicatorModel(breakpoints, layout, dataBinding)
        is OuterLayoutChildren.CarouselDistribution -> node.toCarouselModel(breakpoints)
        is OuterLayoutChildren.GroupedDistribution -> node.toGroupedModel(breakpoints)
        is OuterLayoutChildren.ProgressControl -> node.toProgressControlModel(breakpoints, layout, dataBinding)
        is OuterLayoutChildren.AccessibilityGroupedColumn -> node.accessibilityGroupedLayoutChildrenToColumnModel(breakpoints, layout, dataBinding)
        is OuterLayoutChildren.AccessibilityGroupedRow -> node.accessibilityGroupedLayoutChildrenToRowModel(breakpoints, layout, dataBinding)
        is OuterLayoutChildren.When -> node.outerLayoutChildrenToWhenModel(breakpoints, layout, dataBinding)
    }

/**
 * Maps a top-level outer layout node. It has the same fifteen branches as
 * OuterLayoutChildren.toModel plus BottomSheet and Overlay, which makes seventeen. Those two extra
 * branches receive layout and dataBinding but not responseKey. Column, Row and When use the
 * outerLayoutChildren helpers, not the variant ones. Neither outer family has a DataImage or
 * CreativeResponse branch, so responseKey reaches only BasicText and RichText. OneByOne, Carousel
 * and Grouped distributions are mapped from node and breakpoints alone, so any layout or data
 * binding passed in does not reach them.
 */
fun OuterLayoutSchemaModel.toModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is OuterLayoutSchemaModel.Column -> node.outerLayoutChildrenToColumnModel(breakpoints, layout, dataBinding)
        is OuterLayoutSchemaModel.Row -> node.outerLayoutChildrenToRowModel(breakpoints, layout, dataBinding)
        is OuterLayoutSchemaModel.StaticImage -> node.toImageModel(breakpoints)
        is OuterLayoutSchemaModel.BasicText -> node.toBasicTextModel(breakpoints, layout, responseKey, dataBinding)
        is OuterLayoutSchemaModel.StaticLink -> node.toButtonModel(breakpoints, layout, dataBinding)
        is OuterLayoutSchemaModel.CloseButton -> node.toButtonModel(breakpoints, layout, dataBinding)
        is OuterLayoutSchemaModel.RichText -> node.toRichTextModel(breakpoints, layout, responseKey, dataBinding)
        is OuterLayoutSchemaModel.OneByOneDistribution -> node.toOneByOneModel(breakpoints)
        is OuterLayoutSchemaModel.ProgressIndicator -> node.toProgressIndicatorModel(breakpoints, layout, dataBinding)
        is OuterLayoutSchemaModel.CarouselDistribution -> node.toCarouselModel(breakpoints)
        is OuterLayoutSchemaModel.GroupedDistribution -> node.toGroupedModel(breakpoints)
        is OuterLayoutSchemaModel.ProgressControl -> node.toProgressControlModel(breakpoints, layout, dataBinding)
        is OuterLayoutSchemaModel.AccessibilityGroupedColumn -> node.accessibilityGroupedLayoutChildrenToColumnModel(breakpoints, layout, dataBinding)
        is OuterLayoutSchemaModel.AccessibilityGroupedRow -> node.accessibilityGroupedLayoutChildrenToRowModel(breakpoints, layout, dataBinding)
        is OuterLayoutSchemaModel.BottomSheet -> node.outerLayoutChildrenToBottomSheetModel(breakpoints, layout, dataBinding)
        is OuterLayoutSchemaModel.Overlay -> node.outerLayoutChildrenToOverlayModel(breakpoints, layout, dataBinding)
        is OuterLayoutSchemaModel.When -> node.outerLayoutChildrenToWhenModel(breakpoints, layout, dataBinding)
    }

/**
 * Unlike the other mappers, Column and Row here go to responseChildren helpers that also receive
 * responseKey, so the caller's response key reaches nested children. This set has no button
 * branches. StaticImage still gets only node and breakpoints.
 */
fun CreativeResponseChildren.toModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is CreativeResponseChildren.Column -> node.responseChildrenToColumnModel(breakpoints, layout, responseKey, dataBinding)
        is CreativeResponseChildren.StaticImage -> node.toImageModel(breakpoints)
        is CreativeResponseChildren.DataImage -> node.toImageModel(breakpoints, layout, responseKey, dataBinding)
        is CreativeResponseChildren.BasicText -> node.toBasicTextModel(breakpoints, layout, responseKey, dataBinding)
        is CreativeResponseChildren.Row -> node.responseChildrenToRowModel(breakpoints, layout, responseKey, dataBinding)
        is CreativeResponseChildren.When -> node.creativeResponseChildrenToWhenModel(breakpoints, layout, dataBinding)
    }

/**
 * The children of an accessibility group; a group nests inside offers, so Position predicates and
 * data bindings resolve as in layout variants.
 */
fun AccessibilityGroupedLayoutChildren.toModel(
    breakpoints: Map<String, Int>?,
    layout: OfferLayout?,
    responseKey: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is AccessibilityGroupedLayoutChildren.Column -> node.accessibilityGroupedLayoutChildrenToColumnModel(breakpoints, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.Row -> node.accessibilityGroupedLayoutChildrenToRowModel(breakpoints, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.StaticImage -> node.toImageModel(breakpoints)
        is AccessibilityGroupedLayoutChildren.DataImage -> node.toImageModel(breakpoints, layout, responseKey, dataBinding)
        is AccessibilityGroupedLayoutChildren.BasicText -> node.toBasicTextModel(breakpoints, layout, responseKey, dataBinding)
        is AccessibilityGroupedLayoutChildren.RichText -> node.toRichTextModel(breakpoints, layout, responseKey, dataBinding)
        is AccessibilityGroupedLayoutChildren.StaticLink -> node.toButtonModel(breakpoints, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.CreativeResponse -> node.toButtonModel(breakpoints, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.CloseButton -> node.toButtonModel(breakpoints, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.ProgressIndicator -> node.toProgressIndicatorModel(breakpoints, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.ProgressControl -> node.toProgressControlModel(breakpoints, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.When -> node.accessibilityGroupedLayoutChildrenToWhenModel(breakpoints, layout, dataBinding)
    }
