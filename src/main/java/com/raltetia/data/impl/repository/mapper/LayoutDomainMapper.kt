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
 * Maps one layout-variant child node. attributeMap and layout are nullable and are passed on
 * unchanged. accessibilityPriority defaults to null and only reaches DataImage, BasicText and
 * RichText. Containers (Column, Row, grouped, When) are not given it. StaticImage gets only node
 * and attributeMap, so it cannot use layout or data binding. StaticLink, CloseButton and
 * CreativeResponse all go to the same toButtonModel overload. The when has no else, so adding a
 * subtype forces a new branch.
 */
fun LayoutVariantChildren.toModel(
    attributeMap: Map<String, Int>?,
    layout: OfferLayout?,
    accessibilityPriority: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is LayoutVariantChildren.Column -> node.layoutVariantChildrenToColumnModel(attributeMap, layout, dataBinding)
        is LayoutVariantChildren.Row -> node.layoutVariantChildrenToRowModel(attributeMap, layout, dataBinding)
        is LayoutVariantChildren.StaticImage -> node.toImageModel(attributeMap)
        is LayoutVariantChildren.DataImage -> node.toImageModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantChildren.BasicText -> node.toBasicTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantChildren.StaticLink -> node.toButtonModel(attributeMap, layout, dataBinding)
        is LayoutVariantChildren.CloseButton -> node.toButtonModel(attributeMap, layout, dataBinding)
        is LayoutVariantChildren.CreativeResponse -> node.toButtonModel(attributeMap, layout, dataBinding)
        is LayoutVariantChildren.RichText -> node.toRichTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantChildren.AccessibilityGroupedColumn -> node.accessibilityGroupedLayoutChildrenToColumnModel(attributeMap, layout, dataBinding)
        is LayoutVariantChildren.AccessibilityGroupedRow -> node.accessibilityGroupedLayoutChildrenToRowModel(attributeMap, layout, dataBinding)
        is LayoutVariantChildren.When -> node.layoutVariantChildrenToWhenModel(attributeMap, layout, dataBinding)
    }

/**
 * Mirrors the LayoutVariantChildren mapper case for case and calls the same helpers. When a branch
 * changes in one, change the other so root and nested variants map the same way.
 */
fun LayoutVariantSchemaModel.toModel(
    attributeMap: Map<String, Int>?,
    layout: OfferLayout?,
    accessibilityPriority: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is LayoutVariantSchemaModel.Column -> node.layoutVariantChildrenToColumnModel(attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.Row -> node.layoutVariantChildrenToRowModel(attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.StaticImage -> node.toImageModel(attributeMap)
        is LayoutVariantSchemaModel.DataImage -> node.toImageModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantSchemaModel.BasicText -> node.toBasicTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantSchemaModel.StaticLink -> node.toButtonModel(attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.CreativeResponse -> node.toButtonModel(attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.CloseButton -> node.toButtonModel(attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.RichText -> node.toRichTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantSchemaModel.AccessibilityGroupedColumn -> node.accessibilityGroupedLayoutChildrenToColumnModel(attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.AccessibilityGroupedRow -> node.accessibilityGroupedLayoutChildrenToRowModel(attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.When -> node.layoutVariantChildrenToWhenModel(attributeMap, layout, dataBinding)
    }

/**
 * Outer-level children may be distributions (OneByOne, Carousel, Grouped), progress indicators and
 * progress controls, which variant children never are. The three distribution mappers get only
 * node and attributeMap, without layout or dataBinding. accessibilityPriority goes only to
 * BasicText and RichText, not to Column, Row or the grouped containers.
 */
fun OuterLayoutChildren.toModel(
    attributeMap: Map<String, Int>?,
    layout: OfferLayout?,
    accessibilityPriority: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is OuterLayoutChildren.Column -> node.outerLayoutChildrenToColumnModel(attributeMap, layout, dataBinding)
        is OuterLayoutChildren.Row -> node.outerLayoutChildrenToRowModel(attributeMap, layout, dataBinding)
        is OuterLayoutChildren.StaticImage -> node.toImageModel(attributeMap)
        is OuterLayoutChildren.BasicText -> node.toBasicTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is OuterLayoutChildren.StaticLink -> node.toButtonModel(attributeMap, layout, dataBinding)
        is OuterLayoutChildren.CloseButton -> node.toButtonModel(attributeMap, layout, dataBinding)
        is OuterLayoutChildren.RichText -> node.toRichTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is OuterLayoutChildren.OneByOneDistribution -> node.toOneByOneModel(attributeMap)
        is OuterLayoutChildren.ProgressIndicator -> node.toProgressIndicatorModel(attributeMap, layout, dataBinding)
        is OuterLayoutChildren.CarouselDistribution -> node.toCarouselModel(attributeMap)
        is OuterLayoutChildren.GroupedDistribution -> node.toGroupedModel(attributeMap)
        is OuterLayoutChildren.ProgressControl -> node.toProgressControlModel(attributeMap, layout, dataBinding)
        is OuterLayoutChildren.AccessibilityGroupedColumn -> node.accessibilityGroupedLayoutChildrenToColumnModel(attributeMap, layout, dataBinding)
        is OuterLayoutChildren.AccessibilityGroupedRow -> node.accessibilityGroupedLayoutChildrenToRowModel(attributeMap, layout, dataBinding)
        is OuterLayoutChildren.When -> node.outerLayoutChildrenToWhenModel(attributeMap, layout, dataBinding)
    }

/**
 * Maps a top-level outer layout. It covers every OuterLayoutChildren case and adds BottomSheet and
 * Overlay, which only appear at this level. Column, Row and When use the same outerLayoutChildren
 * helpers as the child mapper, so a change to those helpers affects both. The when has no else, so
 * a new subtype will not compile until it gets a branch here.
 */
fun OuterLayoutSchemaModel.toModel(
    attributeMap: Map<String, Int>?,
    layout: OfferLayout?,
    accessibilityPriority: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is OuterLayoutSchemaModel.Column -> node.outerLayoutChildrenToColumnModel(attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.Row -> node.outerLayoutChildrenToRowModel(attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.StaticImage -> node.toImageModel(attributeMap)
        is OuterLayoutSchemaModel.BasicText -> node.toBasicTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is OuterLayoutSchemaModel.StaticLink -> node.toButtonModel(attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.CloseButton -> node.toButtonModel(attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.RichText -> node.toRichTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is OuterLayoutSchemaModel.OneByOneDistribution -> node.toOneByOneModel(attributeMap)
        is OuterLayoutSchemaModel.ProgressIndicator -> node.toProgressIndicatorModel(attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.CarouselDistribution -> node.toCarouselModel(attributeMap)
        is OuterLayoutSchemaModel.GroupedDistribution -> node.toGroupedModel(attributeMap)
        is OuterLayoutSchemaModel.ProgressControl -> node.toProgressControlModel(attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.AccessibilityGroupedColumn -> node.accessibilityGroupedLayoutChildrenToColumnModel(attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.AccessibilityGroupedRow -> node.accessibilityGroupedLayoutChildrenToRowModel(attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.BottomSheet -> node.outerLayoutChildrenToBottomSheetModel(attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.Overlay -> node.outerLayoutChildrenToOverlayModel(attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.When -> node.outerLayoutChildrenToWhenModel(attributeMap, layout, dataBinding)
    }

/**
 * Unlike the other mappers, Column and Row here go to responseChildren helpers that also receive
 * accessibilityPriority, so the caller's priority reaches nested children. This set has no button
 * branches. StaticImage still gets only node and attributeMap.
 */
fun CreativeResponseChildren.toModel(
    attributeMap: Map<String, Int>?,
    layout: OfferLayout?,
    accessibilityPriority: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is CreativeResponseChildren.Column -> node.responseChildrenToColumnModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is CreativeResponseChildren.StaticImage -> node.toImageModel(attributeMap)
        is CreativeResponseChildren.DataImage -> node.toImageModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is CreativeResponseChildren.BasicText -> node.toBasicTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is CreativeResponseChildren.Row -> node.responseChildrenToRowModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is CreativeResponseChildren.When -> node.creativeResponseChildrenToWhenModel(attributeMap, layout, dataBinding)
    }

/**
 * The children of an accessibility group; a group nests inside offers, so Position predicates and
 * data bindings resolve as in layout variants.
 */
fun AccessibilityGroupedLayoutChildren.toModel(
    attributeMap: Map<String, Int>?,
    layout: OfferLayout?,
    accessibilityPriority: String? = null,
    dataBinding: RoktDataBinding,
): LayoutModel =
    when (this) {
        is AccessibilityGroupedLayoutChildren.Column -> node.accessibilityGroupedLayoutChildrenToColumnModel(attributeMap, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.Row -> node.accessibilityGroupedLayoutChildrenToRowModel(attributeMap, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.StaticImage -> node.toImageModel(attributeMap)
        is AccessibilityGroupedLayoutChildren.DataImage -> node.toImageModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is AccessibilityGroupedLayoutChildren.BasicText -> node.toBasicTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is AccessibilityGroupedLayoutChildren.RichText -> node.toRichTextModel(attributeMap, layout, accessibilityPriority, dataBinding)
        is AccessibilityGroupedLayoutChildren.StaticLink -> node.toButtonModel(attributeMap, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.CreativeResponse -> node.toButtonModel(attributeMap, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.CloseButton -> node.toButtonModel(attributeMap, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.ProgressIndicator -> node.toProgressIndicatorModel(attributeMap, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.ProgressControl -> node.toProgressControlModel(attributeMap, layout, dataBinding)
        is AccessibilityGroupedLayoutChildren.When -> node.accessibilityGroupedLayoutChildrenToWhenModel(attributeMap, layout, dataBinding)
    }
