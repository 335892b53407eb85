/*
 * Renders the UI model tree in Compose. Component switches on the node type and hands the node to
 * its composable, passing down the breakpoint index, component state, pseudo-state and event
 * callback so that children recurse back through Component. The composables here clamp the
 * breakpoint index to the size of their own per-breakpoint lists and pick the state block for the
 * current pseudo-state, falling back to the entry's default. The close and link buttons act only
 * by sending BaseContract events through onEventSent. The progress indicator derives its pages
 * from the total and current offer in ComponentState and draws one item per page.
 */
package com.raltetia.core.uicomponent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.DpSize
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uimodel.BasicTextUiModel
import com.raltetia.core.uimodel.BottomSheetUiModel
import com.raltetia.core.uimodel.BoxUiModel
import com.raltetia.core.uimodel.ButtonUiModelContract
import com.raltetia.core.uimodel.CloseButtonUiModel
import com.raltetia.core.uimodel.ColumnUiModel
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.DistributionUiModel
import com.raltetia.core.uimodel.ImageUiModel
import com.raltetia.core.uimodel.IndicatorItemUiModel
import com.raltetia.core.uimodel.OverlayUiModel
import com.raltetia.core.uimodel.ProgressControlUiModel
import com.raltetia.core.uimodel.ProgressIndicatorUiModel
import com.raltetia.core.uimodel.PseudoState
import com.raltetia.core.uimodel.ResponseButtonUiModel
import com.raltetia.core.uimodel.RichTextUiModel
import com.raltetia.core.uimodel.RowUiModel
import com.raltetia.core.uimodel.StaticLinkUiModel
import com.raltetia.core.uimodel.UiModel
import com.raltetia.core.uimodel.WhenUiModel
import com.raltetia.core.uimodel.getStateBlockElement
import com.raltetia.core.uimodel.overflow
import com.raltetia.core.ui.LinkTarget

/**
 * Keeps the breakpoint index inside a list of the given size: index 1 with size 3 stays 1, index 5
 * with size 3 becomes 2, and size 0 gives 0.
 */
private fun clampIndex(breakpointIndex: Int, size: Int) = when {
    breakpointIndex <= size - 1 -> breakpointIndex
    size > 0 -> size - 1
    else -> 0
}

/**
 * Draws one node of a layout by its type. Distributions (one-by-one, carousel, grouped) are drawn
 * by distributionContent, which the placement screen supplies; overlays and bottom sheets are
 * drawn by their screens, not here.
 */
@Composable
fun Component(
    model: UiModel,
    breakpointIndex: Int,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    modifier: Modifier = Modifier,
    windowSize: DpSize = DpSize.Zero,
    pseudoState: PseudoState = PseudoState(),
    distributionContent: (@Composable (DistributionUiModel, Modifier) -> Unit)? = null,
) {
    // Falls back to a drawer that draws nothing, so a DistributionUiModel with no supplied drawer
    // renders empty; BoxComponent still receives the original nullable value.
    val content: @Composable (DistributionUiModel, Modifier) -> Unit = distributionContent ?: { _, _ -> }
    when (model) {
        is ColumnUiModel -> ColumnComponent(model, windowSize, breakpointIndex, componentState, pseudoState, onEventSent, content, modifier)
        is RowUiModel -> RowComponent(model, windowSize, breakpointIndex, componentState, pseudoState, onEventSent, content, modifier)
        is BoxUiModel -> BoxComponent(modifier, model, breakpointIndex, componentState, onEventSent, distributionContent)
        is BasicTextUiModel -> TextComponent(model, breakpointIndex, componentState, pseudoState, onEventSent, modifier)
        is RichTextUiModel -> TextComponent(model, breakpointIndex, componentState, pseudoState, onEventSent, modifier)
        is ImageUiModel -> ImageComponent(model, breakpointIndex, pseudoState, modifier)
        is WhenUiModel -> WhenComponent(model, breakpointIndex, windowSize, componentState, pseudoState, onEventSent, content)
        is ResponseButtonUiModel -> ResponseButtonComponent(model, windowSize, breakpointIndex, componentState, onEventSent, modifier)
        is ProgressControlUiModel -> ProgressControlButtonComponent(model, windowSize, breakpointIndex, componentState, modifier, onEventSent)
        is CloseButtonUiModel -> ButtonComponent(model, windowSize, breakpointIndex, componentState, onEventSent, modifier) {
            // The button only reports the click; what closing does is left to whoever handles
            // CloseSelection.
            onEventSent(BaseContract.Event.CloseSelection)
        }
        is StaticLinkUiModel -> ButtonComponent(model, windowSize, breakpointIndex, componentState, onEventSent, modifier) {
            // Passes the link's source and open target on unchanged; opening the link is left to
            // the event handler.
            onEventSent(BaseContract.Event.UrlSelection(model.src, model.openTarget))
        }
        is ProgressIndicatorUiModel -> ProgressIndicatorComponent(model, breakpointIndex, componentState, onEventSent, modifier)
        is IndicatorItemUiModel -> IndicatorItemComponent(model, breakpointIndex, componentState, onEventSent, modifier)
        is DistributionUiModel -> content(model, modifier)
        is OverlayUiModel, is BottomSheetUiModel -> Unit
    }
}

/**
 * A button: its children in a row, the pressed style while pressed, and onClickAction on click.
 */
@Composable
fun ButtonComponent(
    model: ButtonUiModelContract,
    windowSize: DpSize,
    breakpointIndex: Int,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    modifier: Modifier = Modifier,
    onClickAction: () -> Unit,
) {
    // Remembered so that the same interaction source, and with it the press tracking, survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Rebuilt on each composition from isPressed and handed to every child, so the children's
    // pressed styles follow the button's press.
    val pseudoState = PseudoState(isPressed = isPressed)
    // Clamped against the properties list only; the arrangement and alignment lists are read with
    // getOrNull, so a shorter list yields null and the fallback below.
    val index = clampIndex(breakpointIndex, model.properties.orEmpty().size)
    val properties = getStateBlockElement(pseudoState, index, model.properties)
    // When getStateBlockElement gives null, the default of the entry at the same index is used, so
    // a pressed button with no pressed arrangement keeps its default one.
    val arrangement = getStateBlockElement(pseudoState, index, model.horizontalArrangements)
        ?: model.horizontalArrangements.getOrNull(index)?.default
    val alignment = getStateBlockElement(pseudoState, index, model.verticalAlignments)
        ?: model.verticalAlignments.getOrNull(index)?.default
    // The click shows no ripple because indication is null, and it is announced with the button
    // role; a missing arrangement or alignment falls back to Start and Top.
    Row(
        modifier = modifier
            .then(properties?.modifier ?: Modifier)
            .semantics { }
            .clickable(interactionSource = interactionSource, indication = null, role = Role.Button, onClick = onClickAction),
        horizontalArrangement = arrangement ?: androidx.compose.foundation.layout.Arrangement.Start,
        verticalAlignment = alignment ?: Alignment.Top,
    ) {
        // Children get the unclamped breakpoint index and clamp it against their own lists; no
        // distribution drawer is passed, so a distribution inside a button renders empty.
        model.children.forEach { child ->
            Component(
                model = child,
                breakpointIndex = breakpointIndex,
                componentState = componentState,
                onEventSent = onEventSent,
                windowSize = windowSize,
                pseudoState = pseudoState,
            )
        }
    }
}

/**
 * Lays the children out in a row, giving each child the weight and vertical self-alignment from
 * its own default properties.
 */
@Composable
private fun RowComponent(
    uiModel: RowUiModel,
    windowSize: DpSize,
    breakpointIndex: Int,
    componentState: ComponentState,
    pseudoState: PseudoState,
    onEventSent: (BaseContract.Event) -> Unit,
    distributionContent: @Composable (DistributionUiModel, Modifier) -> Unit,
    modifier: Modifier,
) {
    val index = clampIndex(breakpointIndex, uiModel.properties.orEmpty().size)
    val stateBlock = getStateBlockElement(pseudoState, index, uiModel.properties)
    // Unlike ButtonComponent, the fallback here indexes the lists directly, so these lists need an
    // entry at the clamped index.
    val arrangement = getStateBlockElement(pseudoState, index, uiModel.horizontalArrangements)
        ?: uiModel.horizontalArrangements[index].default
    val alignment = getStateBlockElement(pseudoState, index, uiModel.verticalAlignments)
        ?: uiModel.verticalAlignments[index].default
    // The overflow entry is clamped against the overflow list's own size, so one entry and index 2
    // give entry 0; with groupDescendants set, the row's descendants merge into one accessibility
    // node.
    val rowModifier = overflow(
        modifier = modifier
            .then(if (uiModel.groupDescendants) Modifier.semantics(mergeDescendants = true) {} else Modifier)
            .then(stateBlock?.modifier ?: Modifier),
        overflow = uiModel.overflow[clampIndex(index, uiModel.overflow.size)],
        Orientation.Horizontal,
    )
    Row(modifier = rowModifier, horizontalArrangement = arrangement, verticalAlignment = alignment) {
        uiModel.children.forEach { child ->
            val childBlock = child.properties?.getOrNull(clampIndex(breakpointIndex, child.properties.orEmpty().size))?.default
            val weight = childBlock?.weight
            // weight and align come from RowScope, which is why they are built here rather than
            // inside the child.
            Component(
                model = child,
                modifier = Modifier
                    .then(childBlock?.alignSelfVertical?.let { Modifier.align(it) } ?: Modifier)
                    .then(if (weight != null) Modifier.weight(weight) else Modifier),
                windowSize = windowSize,
                breakpointIndex = breakpointIndex,
                componentState = componentState,
                pseudoState = pseudoState,
                distributionContent = distributionContent,
                onEventSent = onEventSent,
            )
        }
    }
}

/**
 * One indicator item per offer page: the active style for the current page, the seen style for
 * earlier pages, the plain style for the rest.
 */
@Composable
private fun ProgressIndicatorComponent(
    uiModel: ProgressIndicatorUiModel,
    breakpointIndex: Int,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    modifier: Modifier,
) {
    val index = clampIndex(breakpointIndex, uiModel.properties.orEmpty().size)
    // Used as the number of offers per page; it is a divisor below, so it must be at least 1.
    val viewable = com.raltetia.core.uimodel.getViewableItems(breakpointIndex, componentState.viewableItems)
    // Rounds up: 5 offers with 2 per page give (5 + 1) / 2 = 3 pages, while 0 offers give 0 pages
    // and no items.
    val pages = (componentState.totalOffer + viewable - 1) / viewable
    // Integer division, so offer index 3 with 2 per page is page 1.
    val currentPage = componentState.currentOffer / viewable
    // With accessibilityHidden set, the whole row's semantics are cleared, so screen readers skip
    // the indicator.
    Row(
        modifier = modifier
            .then(uiModel.properties?.getOrNull(index)?.default?.modifier ?: Modifier)
            .then(if (uiModel.accessibilityHidden) Modifier.clearAndSetSemantics { } else Modifier),
        horizontalArrangement = uiModel.horizontalArrangements.getOrNull(index)?.default
            ?: androidx.compose.foundation.layout.Arrangement.Start,
        verticalAlignment = uiModel.verticalAlignments.getOrNull(index)?.default ?: Alignment.CenterVertically,
    ) {
        // startPosition is read as one-based and never starts below page 0: a startPosition of 1
        // or 0 both begin at page 0, and a start past the page count draws nothing.
        for (page in (uiModel.startPosition - 1).coerceAtLeast(0) until pages) {
            // With current page 1 of 3, page 0 gets the seen style, page 1 the active style and
            // page 2 the plain one; a missing style falls back to indicatorItem.
            val item = when {
                page == currentPage -> uiModel.activeIndicatorItem ?: uiModel.indicatorItem
                page < currentPage -> uiModel.seenIndicatorItem ?: uiModel.indicatorItem
                else -> uiModel.indicatorItem
            }
            // Each item gets its own state whose current offer is the first offer of its page
            // (page 2 with 2 per page gives 4), so anything the item derives from that state
            // reflects its own page, not the current one.
            IndicatorItemComponent(
                item,
                breakpointIndex,
                ComponentState(page * viewable, componentState.totalOffer, componentState.breakpoints, componentState.viewableItems),
                onEventSent,
                Modifier,
            )
        }
    }
}

/**
 * Draws one indicator item as a box around its text, centred unless the item sets a content
 * alignment.
 */
@Composable
private fun IndicatorItemComponent(
    uiModel: IndicatorItemUiModel,
    breakpointIndex: Int,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    modifier: Modifier,
) {
    val index = clampIndex(breakpointIndex, uiModel.properties.orEmpty().size)
    Box(
        modifier = modifier.then(uiModel.properties?.getOrNull(index)?.default?.modifier ?: Modifier),
        contentAlignment = uiModel.contentAlignments.getOrNull(index)?.default ?: Alignment.Center,
    ) {
        // The text gets a fresh default PseudoState rather than the caller's, and no modifier of
        // its own.
        TextComponent(uiModel.basicTextUiModel, breakpointIndex, componentState, PseudoState(), onEventSent)
    }
}
