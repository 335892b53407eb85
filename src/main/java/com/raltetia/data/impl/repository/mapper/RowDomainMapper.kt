/*
 * Converts a network RowModel, typed by one of nine child kinds, into the core layout row model.
 * Each public extension maps every child through that child's toModel with the same breakpoints,
 * offer layout and data binding, then hands the resulting list and those breakpoints to the shared
 * private toRowModel. toRowModel reads the row's own style entries, derives a dimension whose
 * width defaults to fit, and splits every entry into six per-property state blocks. It passes all
 * of this to transformContainerModel, whose result fills the returned row. Child order is kept
 * throughout, since each mapper uses map.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.AccessibilityGroupedLayoutChildren
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.BottomSheetChildren
import com.raltetia.network.model.CloseButtonChildren
import com.raltetia.network.model.CreativeResponseChildren
import com.raltetia.network.model.DimensionStylingProperties
import com.raltetia.network.model.DimensionWidthFitValue
import com.raltetia.network.model.DimensionWidthValue
import com.raltetia.network.model.LayoutVariantChildren
import com.raltetia.network.model.OuterLayoutChildren
import com.raltetia.network.model.OverlayChildren
import com.raltetia.network.model.ProgressControlChildren
import com.raltetia.network.model.RowModel
import com.raltetia.network.model.RowStyle
import com.raltetia.network.model.StaticLinkChildren
import com.raltetia.core.model.layout.RowModel as LayoutRowModel

/**
 * Children must be mapped before toRowModel runs, because the container model is built around the
 * finished child list. An empty children list still yields a styled row, just with no children.
 */
@Suppress("LongParameterList")
fun RowModel<LayoutVariantChildren>.layoutVariantChildrenToRowModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): LayoutModel {
    val models = mapLayoutVariantChildren(this, breakpoints, offerLayout, dataBinding)
    // The same breakpoints map, including null, goes to both the child mapping and the row, so
    // neither step sees a different map.
    return toRowModel(breakpoints, models)
}

@Suppress("LongParameterList")
fun RowModel<CreativeResponseChildren>.responseChildrenToRowModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    responseKey: String?,
    dataBinding: RoktDataBinding,
): LayoutModel {
    // Creative response children are the only ones here that also receive responseKey.
    val models = mapCreativeResponseChildren(this, breakpoints, offerLayout, responseKey, dataBinding)
    return toRowModel(breakpoints, models)
}

/**
 * This extension and the six after it follow the same two steps as
 * layoutVariantChildrenToRowModel. Only the child type differs, and with it the toModel that each
 * child resolves to.
 */
@Suppress("LongParameterList")
fun RowModel<OuterLayoutChildren>.outerLayoutChildrenToRowModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): LayoutModel {
    val models = mapOuterLayoutChildren(this, breakpoints, offerLayout, dataBinding)
    return toRowModel(breakpoints, models)
}

@Suppress("LongParameterList")
fun RowModel<OverlayChildren>.overlayChildrenToRowModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): LayoutModel {
    val models = mapOverlayChildren(this, breakpoints, offerLayout, dataBinding)
    return toRowModel(breakpoints, models)
}

@Suppress("LongParameterList")
fun RowModel<BottomSheetChildren>.bottomSheetChildrenToRowModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): LayoutModel {
    val models = mapBottomSheetChildren(this, breakpoints, offerLayout, dataBinding)
    return toRowModel(breakpoints, models)
}

@Suppress("LongParameterList")
fun RowModel<CloseButtonChildren>.closeButtonChildrenToRowModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): LayoutModel {
    val models = mapCloseButtonChildren(this, breakpoints, offerLayout, dataBinding)
    return toRowModel(breakpoints, models)
}

@Suppress("LongParameterList")
fun RowModel<StaticLinkChildren>.staticLinkChildrenToRowModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): LayoutModel {
    val models = mapStaticLinkChildren(this, breakpoints, offerLayout, dataBinding)
    return toRowModel(breakpoints, models)
}

@Suppress("LongParameterList")
fun RowModel<ProgressControlChildren>.progressControlChildrenToRowModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): LayoutModel {
    val models = mapProgressControlChildren(this, breakpoints, offerLayout, dataBinding)
    return toRowModel(breakpoints, models)
}

@Suppress("LongParameterList")
fun RowModel<AccessibilityGroupedLayoutChildren>.accessibilityGroupedLayoutChildrenToRowModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): LayoutModel {
    val models = mapAccessibilityGroupedLayoutChildren(this, breakpoints, offerLayout, dataBinding)
    return toRowModel(breakpoints, models)
}

/**
 * Works for any child type because it reads only the row's styles and takes the children already
 * mapped as models. The LayoutRowModel it builds is what the public extensions return as
 * LayoutModel.
 */
private fun RowModel<*>.toRowModel(
    breakpoints: Map<String, Int>?,
    models: List<LayoutModel>
): LayoutRowModel {
    // Only the default state of the first own entry decides the width fallback. If styles,
    // elements or own is null, or own is empty, rowStyle is null. With two entries, the second
    // one's dimension is ignored here but still reaches the dimension state blocks below.
    val rowStyle: RowStyle? = styles?.elements?.own
        ?.firstOrNull()
        ?.default

    // Example: a default dimension with width null but minWidth and height set becomes a new value
    // that keeps minWidth, maxWidth, minHeight, maxHeight and height, with width Fit(FitWidth).
    // With rowStyle null, every field except width is null. A non-null width keeps baseDimension
    // unchanged.
    val baseDimension = rowStyle?.dimension

    // Rows without an explicit width fall back to fitting their content
    val dimension =
        if (baseDimension?.width != null) baseDimension else
            DimensionStylingProperties(
                minWidth = rowStyle?.dimension?.minWidth,
                maxWidth = rowStyle?.dimension?.maxWidth,
                width = DimensionWidthValue.Fit(DimensionWidthFitValue.FitWidth),
                minHeight = rowStyle?.dimension?.minHeight,
                maxHeight = rowStyle?.dimension?.maxHeight,
                height = rowStyle?.dimension?.height,
            )

    // count is the number of own style entries, or 0 without styles. Each style list holds
    // one BasicStateStylingBlock per entry, in the same order, or is null. For example, two own
    // entries give count 2 and six lists of two blocks each. The default state is read
    // without a null check, while pressed, hovered, focussed and disabled may each be null.
    val containerModel = transformContainerModel(
        breakpoints,
        models,
        styles?.elements?.own?.size ?: 0,
        styles?.elements?.own?.map { BasicStateStylingBlock(it.default.container, it.pressed?.container, it.hovered?.container, it.focussed?.container, it.disabled?.container) },
        styles?.elements?.own?.map { BasicStateStylingBlock(it.default.background, it.pressed?.background, it.hovered?.background, it.focussed?.background, it.disabled?.background) },
        styles?.elements?.own?.map { BasicStateStylingBlock(it.default.border, it.pressed?.border, it.hovered?.border, it.focussed?.border, it.disabled?.border) },
        styles?.elements?.own?.map { BasicStateStylingBlock(it.default.dimension, it.pressed?.dimension, it.hovered?.dimension, it.focussed?.dimension, it.disabled?.dimension) },
        styles?.elements?.own?.map { BasicStateStylingBlock(it.default.flexChild, it.pressed?.flexChild, it.hovered?.flexChild, it.focussed?.flexChild, it.disabled?.flexChild) },
        styles?.elements?.own?.map { BasicStateStylingBlock(it.default.spacing, it.pressed?.spacing, it.hovered?.spacing, it.focussed?.spacing, it.disabled?.spacing) },
        dimension,
    )

    // Kotlin accepts positional arguments after named ones only at their declared positions. So
    // borderPropertiesModels, the literal false and overflow depend on LayoutRowModel's parameter
    // order. false is passed for that slot whatever the styles contain.
    return LayoutRowModel(
        properties = containerModel.properties,
        breakpoints = containerModel.breakpoints,
        alignments = containerModel.alignments,
        arrangements = containerModel.arrangements,
        containerModel.borderPropertiesModels,
        false,
        shadows = containerModel.shadows,
        containerModel.overflow,
        gaps = containerModel.gaps,
        children = containerModel.children
    )
}

/**
 * Produces one LayoutModel per child, in the same order. dataBinding is passed by name, while
 * breakpoints and offerLayout go positionally, so they fill toModel's first two parameters.
 */
@Suppress("LongParameterList")
private fun mapLayoutVariantChildren(
    rowModel: RowModel<LayoutVariantChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    roktDataBinding: RoktDataBinding
): List<LayoutModel> = rowModel.children.map { child ->
    child.toModel(
        breakpoints,
        offerLayout,
        dataBinding = roktDataBinding
    )
}

/**
 * Works like the other child mappers, but also forwards responseKey to each child.
 */
@Suppress("LongParameterList")
private fun mapCreativeResponseChildren(
    rowModel: RowModel<CreativeResponseChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    responseKey: String?,
    roktDataBinding: RoktDataBinding
): List<LayoutModel> = rowModel.children.map { child ->
    child.toModel(
        breakpoints,
        offerLayout,
        responseKey,
        dataBinding = roktDataBinding
    )
}

/**
 * Outer layout children receive the same three arguments as layout variant children; no
 * responseKey is forwarded.
 */
@Suppress("LongParameterList")
private fun mapOuterLayoutChildren(
    rowModel: RowModel<OuterLayoutChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    roktDataBinding: RoktDataBinding
): List<LayoutModel> = rowModel.children.map { child ->
    child.toModel(
        breakpoints,
        offerLayout,
        dataBinding = roktDataBinding
    )
}

/**
 * Overlay children map one to one; an empty list gives an empty model list.
 */
@Suppress("LongParameterList")
private fun mapOverlayChildren(
    rowModel: RowModel<OverlayChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    roktDataBinding: RoktDataBinding
): List<LayoutModel> = rowModel.children.map { child ->
    child.toModel(
        breakpoints,
        offerLayout,
        dataBinding = roktDataBinding
    )
}

/**
 * Bottom sheet children map one to one, in order, with the shared breakpoints and offer layout.
 */
@Suppress("LongParameterList")
private fun mapBottomSheetChildren(
    rowModel: RowModel<BottomSheetChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    roktDataBinding: RoktDataBinding
): List<LayoutModel> = rowModel.children.map { child ->
    child.toModel(
        breakpoints,
        offerLayout,
        dataBinding = roktDataBinding
    )
}

/**
 * Progress control children map one to one, with dataBinding passed by name as in the other
 * mappers.
 */
@Suppress("LongParameterList")
private fun mapProgressControlChildren(
    rowModel: RowModel<ProgressControlChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    roktDataBinding: RoktDataBinding
): List<LayoutModel> = rowModel.children.map { child ->
    child.toModel(
        breakpoints,
        offerLayout,
        dataBinding = roktDataBinding
    )
}

/**
 * Close button children map one to one, in order.
 */
@Suppress("LongParameterList")
private fun mapCloseButtonChildren(
    rowModel: RowModel<CloseButtonChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    roktDataBinding: RoktDataBinding
): List<LayoutModel> = rowModel.children.map { child ->
    child.toModel(
        breakpoints,
        offerLayout,
        dataBinding = roktDataBinding
    )
}

/**
 * Static link children map one to one, in order.
 */
@Suppress("LongParameterList")
private fun mapStaticLinkChildren(
    rowModel: RowModel<StaticLinkChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    roktDataBinding: RoktDataBinding
): List<LayoutModel> = rowModel.children.map { child ->
    child.toModel(
        breakpoints,
        offerLayout,
        dataBinding = roktDataBinding
    )
}

/**
 * Accessibility grouped layout children map one to one; each child gets the same offerLayout,
 * which may be null.
 */
@Suppress("LongParameterList")
private fun mapAccessibilityGroupedLayoutChildren(
    rowModel: RowModel<AccessibilityGroupedLayoutChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    roktDataBinding: RoktDataBinding
): List<LayoutModel> = rowModel.children.map { child ->
    child.toModel(
        breakpoints,
        offerLayout,
        dataBinding = roktDataBinding
    )
}
