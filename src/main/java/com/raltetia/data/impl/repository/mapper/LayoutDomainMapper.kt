package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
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
        is LayoutVariantChildren.Column -> layoutVariantChildrenToColumnModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantChildren.Row -> layoutVariantChildrenToRowModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantChildren.StaticImage -> toImageModel(node, attributeMap)
        is LayoutVariantChildren.DataImage -> toImageModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantChildren.BasicText -> toBasicTextModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantChildren.StaticLink -> toButtonModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantChildren.CloseButton -> toButtonModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantChildren.CreativeResponse -> toButtonModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantChildren.RichText -> toRichTextModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantChildren.AccessibilityGroupedColumn -> accessibilityGroupedLayoutChildrenToColumnModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantChildren.AccessibilityGroupedRow -> accessibilityGroupedLayoutChildrenToRowModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantChildren.When -> layoutVariantChildrenToWhenModel(node, attributeMap, layout, dataBinding)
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
        is LayoutVariantSchemaModel.Column -> layoutVariantChildrenToColumnModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.Row -> layoutVariantChildrenToRowModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.StaticImage -> toImageModel(node, attributeMap)
        is LayoutVariantSchemaModel.DataImage -> toImageModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantSchemaModel.BasicText -> toBasicTextModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantSchemaModel.StaticLink -> toButtonModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.CreativeResponse -> toButtonModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.CloseButton -> toButtonModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.RichText -> toRichTextModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is LayoutVariantSchemaModel.AccessibilityGroupedColumn -> accessibilityGroupedLayoutChildrenToColumnModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.AccessibilityGroupedRow -> accessibilityGroupedLayoutChildrenToRowModel(node, attributeMap, layout, dataBinding)
        is LayoutVariantSchemaModel.When -> layoutVariantChildrenToWhenModel(node, attributeMap, layout, dataBinding)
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
        is OuterLayoutChildren.Column -> outerLayoutChildrenToColumnModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutChildren.Row -> outerLayoutChildrenToRowModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutChildren.StaticImage -> toImageModel(node, attributeMap)
        is OuterLayoutChildren.BasicText -> toBasicTextModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is OuterLayoutChildren.StaticLink -> toButtonModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutChildren.CloseButton -> toButtonModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutChildren.RichText -> toRichTextModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is OuterLayoutChildren.OneByOneDistribution -> toOneByOneModel(node, attributeMap)
        is OuterLayoutChildren.ProgressIndicator -> toProgressIndicatorModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutChildren.CarouselDistribution -> toCarouselModel(node, attributeMap)
        is OuterLayoutChildren.GroupedDistribution -> toGroupedModel(node, attributeMap)
        is OuterLayoutChildren.ProgressControl -> toProgressControlModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutChildren.AccessibilityGroupedColumn -> accessibilityGroupedLayoutChildrenToColumnModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutChildren.AccessibilityGroupedRow -> accessibilityGroupedLayoutChildrenToRowModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutChildren.When -> outerLayoutChildrenToWhenModel(node, attributeMap, layout, dataBinding)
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
        is OuterLayoutSchemaModel.Column -> outerLayoutChildrenToColumnModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.Row -> outerLayoutChildrenToRowModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.StaticImage -> toImageModel(node, attributeMap)
        is OuterLayoutSchemaModel.BasicText -> toBasicTextModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is OuterLayoutSchemaModel.StaticLink -> toButtonModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.CloseButton -> toButtonModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.RichText -> toRichTextModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is OuterLayoutSchemaModel.OneByOneDistribution -> toOneByOneModel(node, attributeMap)
        is OuterLayoutSchemaModel.ProgressIndicator -> toProgressIndicatorModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.CarouselDistribution -> toCarouselModel(node, attributeMap)
        is OuterLayoutSchemaModel.GroupedDistribution -> toGroupedModel(node, attributeMap)
        is OuterLayoutSchemaModel.ProgressControl -> toProgressControlModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.AccessibilityGroupedColumn -> accessibilityGroupedLayoutChildrenToColumnModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.AccessibilityGroupedRow -> accessibilityGroupedLayoutChildrenToRowModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.BottomSheet -> outerLayoutChildrenToBottomSheetModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.Overlay -> outerLayoutChildrenToOverlayModel(node, attributeMap, layout, dataBinding)
        is OuterLayoutSchemaModel.When -> outerLayoutChildrenToWhenModel(node, attributeMap, layout, dataBinding)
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
        is CreativeResponseChildren.Column -> responseChildrenToColumnModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is CreativeResponseChildren.StaticImage -> toImageModel(node, attributeMap)
        is CreativeResponseChildren.DataImage -> toImageModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is CreativeResponseChildren.BasicText -> toBasicTextModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is CreativeResponseChildren.Row -> responseChildrenToRowModel(node, attributeMap, layout, accessibilityPriority, dataBinding)
        is CreativeResponseChildren.When -> creativeResponseChildrenToWhenModel(node, attributeMap, layout, dataBinding)
    }
