/*
 * Converts network "when" models into core WhenModel objects for seven kinds of parent layout
 * children: outer layouts, layout variants, overlays, bottom sheets, creative responses, progress
 * controls and accessibility-grouped layouts. Each public extension builds one WhenModel in three
 * parts: breakpoints through getBreakpoint, predicates through toWhenPredicateModel, and children
 * through a private map helper that calls toModel on each child. The parent kind picks the
 * LayoutType given to the predicates: OUTER for outer layouts, overlays, bottom sheets and
 * progress controls, and INNER for the other three. The functions keep no shared state, so they
 * can be called in any order.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.EqualityCondition
import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.layout.OrderableCondition
import com.raltetia.core.model.layout.PredicateModel
import com.raltetia.core.model.layout.WhenModel
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.model.AccessibilityGroupedLayoutChildren
import com.raltetia.network.model.BottomSheetChildren
import com.raltetia.network.model.CreativeResponseChildren
import com.raltetia.network.model.EqualityWhenCondition
import com.raltetia.network.model.LayoutVariantChildren
import com.raltetia.network.model.OrderableWhenCondition
import com.raltetia.network.model.OuterLayoutChildren
import com.raltetia.network.model.OverlayChildren
import com.raltetia.network.model.ProgressControlChildren
import com.raltetia.network.model.WhenPredicate

/**
 * Outer layouts map predicates with LayoutType.OUTER, so any Position predicate in them ends up
 * with a null percentFromTop. The breakpoint, predicates and children all receive the same
 * arguments, and breakpoints may be null; it is passed on unchanged.
 */
fun com.raltetia.network.model.WhenModel<OuterLayoutChildren>.outerLayoutChildrenToWhenModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): com.raltetia.core.model.layout.WhenModel = WhenModel(
    breakpoints = breakpoints.getBreakpoint(),
    predicates = predicates.map { it.toWhenPredicateModel(LayoutType.OUTER) },
    children = mapOuterLayoutChildren(
        model = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding,
    ),
)

/**
 * Layout variants pass LayoutType.INNER, so any Position predicate here keeps its value instead of
 * having it dropped to null.
 */
fun com.raltetia.network.model.WhenModel<LayoutVariantChildren>.layoutVariantChildrenToWhenModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): com.raltetia.core.model.layout.WhenModel = WhenModel(
    breakpoints = breakpoints.getBreakpoint(),
    predicates = predicates.map { it.toWhenPredicateModel(LayoutType.INNER) },
    children = mapLayoutVariantChildren(
        model = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding,
    ),
)

/**
 * Overlays pass LayoutType.OUTER, so a Position predicate with some value v becomes
 * PredicateModel.Position with a null value. Breakpoint, Progression and DarkMode predicates keep
 * their values.
 */
fun com.raltetia.network.model.WhenModel<OverlayChildren>.overlayChildrenToWhenModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): com.raltetia.core.model.layout.WhenModel = WhenModel(
    breakpoints = breakpoints.getBreakpoint(),
    predicates = predicates.map { it.toWhenPredicateModel(LayoutType.OUTER) },
    children = mapOverlayChildren(
        model = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding,
    ),
)

/**
 * Bottom sheets are mapped as OUTER, the same as overlays, so their Position predicates also lose
 * their value.
 */
fun com.raltetia.network.model.WhenModel<BottomSheetChildren>.bottomSheetChildrenToWhenModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): com.raltetia.core.model.layout.WhenModel = WhenModel(
    breakpoints = breakpoints.getBreakpoint(),
    predicates = predicates.map { it.toWhenPredicateModel(LayoutType.OUTER) },
    children = mapBottomSheetChildren(
        model = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding,
    ),
)

/**
 * Creative responses are mapped as INNER. A Position predicate with condition IsBelow and value v
 * therefore becomes Position(IsBelow, v).
 */
fun com.raltetia.network.model.WhenModel<CreativeResponseChildren>.creativeResponseChildrenToWhenModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): com.raltetia.core.model.layout.WhenModel = WhenModel(
    breakpoints = breakpoints.getBreakpoint(),
    predicates = predicates.map { it.toWhenPredicateModel(LayoutType.INNER) },
    children = mapCreativeResponseChildren(
        model = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding,
    ),
)

/**
 * Progress controls are mapped as OUTER, so their Position values are dropped to null.
 */
fun com.raltetia.network.model.WhenModel<ProgressControlChildren>.progressControlChildrenToWhenModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): com.raltetia.core.model.layout.WhenModel = WhenModel(
    breakpoints = breakpoints.getBreakpoint(),
    predicates = predicates.map { it.toWhenPredicateModel(LayoutType.OUTER) },
    children = mapProgressControlChildren(
        model = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding,
    ),
)

/**
 * Accessibility-grouped layouts are mapped as INNER, so Position values pass through unchanged.
 */
fun com.raltetia.network.model.WhenModel<AccessibilityGroupedLayoutChildren>.accessibilityGroupedLayoutChildrenToWhenModel(
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): com.raltetia.core.model.layout.WhenModel = WhenModel(
    breakpoints = breakpoints.getBreakpoint(),
    predicates = predicates.map { it.toWhenPredicateModel(LayoutType.INNER) },
    children = mapAccessibilityGroupedLayoutChildren(
        model = this,
        breakpoints = breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding,
    ),
)

/**
 * Each network predicate maps to its core counterpart. Breakpoint, Position and Progression
 * convert their condition with orderableCondition, while DarkMode uses equalityCondition. Only
 * Position depends on layoutType: with INNER its value is copied, and with OUTER it becomes null.
 * The when expression has no else branch, so any new WhenPredicate subtype needs its own branch
 * here before this function compiles. Position and Progression pass their value as the second
 * positional argument, not by name.
 */
private fun WhenPredicate.toWhenPredicateModel(
    layoutType: LayoutType,
): PredicateModel = when (this) {
    is WhenPredicate.Breakpoint -> PredicateModel.Breakpoint(
        condition = predicate.condition.orderableCondition(),
        value = predicate.value,
    )

    // The position value only applies to inner layouts
    is WhenPredicate.Position -> PredicateModel.Position(
        condition = predicate.condition.orderableCondition(),
        if (layoutType == LayoutType.INNER) predicate.value else null,
    )

    is WhenPredicate.Progression -> PredicateModel.Progression(
        condition = predicate.condition.orderableCondition(),
        predicate.value,
    )

    is WhenPredicate.DarkMode -> PredicateModel.DarkModel(
        condition = predicate.condition.equalityCondition(),
        value = predicate.value,
    )
}

/**
 * Maps each of the four orderable network conditions to the core constant of the same name.
 * Because the when has no else branch, a new OrderableWhenCondition constant would stop this from
 * compiling until it is mapped.
 */
private fun OrderableWhenCondition.orderableCondition(): OrderableCondition = when (this) {
    OrderableWhenCondition.Is -> OrderableCondition.Is
    OrderableWhenCondition.IsNot -> OrderableCondition.IsNot
    OrderableWhenCondition.IsBelow -> OrderableCondition.IsBelow
    OrderableWhenCondition.IsAbove -> OrderableCondition.IsAbove
}

/**
 * Equality conditions have only Is and IsNot. In this file they are used only for DarkMode
 * predicates, whose value is compared for equality rather than order.
 */
private fun EqualityWhenCondition.equalityCondition(): EqualityCondition = when (this) {
    EqualityWhenCondition.Is -> EqualityCondition.Is
    EqualityWhenCondition.IsNot -> EqualityCondition.IsNot
}

/**
 * Children are converted one to one and in their incoming order, and an empty list stays empty.
 * Every child receives the same breakpoints, offerLayout and dataBinding.
 */
private fun mapOuterLayoutChildren(
    model: com.raltetia.network.model.WhenModel<OuterLayoutChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): List<LayoutModel> = model.children.map {
    it.toModel(
        breakpoints,
        offerLayout,
        dataBinding = dataBinding,
    )
}

/**
 * Works like mapOuterLayoutChildren: one LayoutModel per child, in the same order, with the same
 * three arguments. The toModel overload it calls is the one for LayoutVariantChildren.
 */
private fun mapLayoutVariantChildren(
    model: com.raltetia.network.model.WhenModel<LayoutVariantChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): List<LayoutModel> = model.children.map {
    it.toModel(
        breakpoints,
        offerLayout,
        dataBinding = dataBinding,
    )
}

/**
 * Overlay children are converted one to one in order. The OUTER layout type affects only the
 * predicates, not the arguments handed to each child.
 */
private fun mapOverlayChildren(
    model: com.raltetia.network.model.WhenModel<OverlayChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): List<LayoutModel> = model.children.map {
    it.toModel(
        breakpoints,
        offerLayout,
        dataBinding = dataBinding,
    )
}

/**
 * Bottom sheet children are converted one to one in order, each receiving the same breakpoints,
 * offerLayout and dataBinding.
 */
private fun mapBottomSheetChildren(
    model: com.raltetia.network.model.WhenModel<BottomSheetChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): List<LayoutModel> = model.children.map {
    it.toModel(
        breakpoints,
        offerLayout,
        dataBinding = dataBinding,
    )
}

private fun mapProgressControlChildren(
    model: com.raltetia.network.model.WhenModel<ProgressControlChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): List<LayoutModel> = model.children.map {
    // Only this helper passes offerLayout by name. It is still the second argument, so the call
    // matches the positional form used by the other helpers.
    it.toModel(
        breakpoints,
        offerLayout = offerLayout,
        dataBinding = dataBinding,
    )
}

/**
 * Creative response children are mapped in their incoming order, and an empty children list gives
 * an empty result.
 */
private fun mapCreativeResponseChildren(
    model: com.raltetia.network.model.WhenModel<CreativeResponseChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): List<LayoutModel> = model.children.map {
    it.toModel(
        breakpoints,
        offerLayout,
        dataBinding = dataBinding,
    )
}

/**
 * Accessibility-grouped children are converted one to one in order, each receiving the same
 * breakpoints, offerLayout and dataBinding.
 */
private fun mapAccessibilityGroupedLayoutChildren(
    model: com.raltetia.network.model.WhenModel<AccessibilityGroupedLayoutChildren>,
    breakpoints: Map<String, Int>?,
    offerLayout: OfferLayout?,
    dataBinding: RoktDataBinding,
): List<LayoutModel> = model.children.map {
    it.toModel(
        breakpoints,
        offerLayout,
        dataBinding = dataBinding,
    )
}
