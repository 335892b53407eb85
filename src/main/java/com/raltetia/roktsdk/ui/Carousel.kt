/*
 * Renders a horizontally paged carousel of marketing entries. Its padding, spacing, alignment,
 * page width and peek-through are chosen per breakpoint from lists in the UI model, and an
 * out-of-range breakpoint falls back to the last entry of each list. The current page is mirrored
 * in currentOffer. A pager scroll writes the page there and reports OfferLoaded. A click writes
 * the next index there, and an effect scrolls the pager to it, but only in layouts showing one
 * item at a time. The private helpers compute the spoken page readout, the peek-through padding
 * and the page width.
 */
package com.raltetia.roktsdk.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.raltetia.api.MarketingEntry
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uimodel.CarouselUiModel
import com.raltetia.core.uimodel.ComponentState
import com.raltetia.core.uimodel.PeekThroughSizeUiModel
import com.raltetia.core.uimodel.getViewableItems
import com.raltetia.roktsdk.di.LocalSdkProvider
import kotlinx.coroutines.launch
import kotlin.math.ceil

/**
 * Passed as beyondViewportPageCount, so up to this many pages beyond the visible ones stay
 * composed.
 */
private const val OFFSCREEN_PAGE_COUNT = 5
/**
 * Filled by getAccessibilityDescription with the current page number and the page total.
 */
private const val ACCESSIBILITY_READOUT_TEXT = "Page %d of %d"
private const val SNAP_VELOCITY_THRESHOLD = 20

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Carousel(
    uiModel: CarouselUiModel,
    breakpointIndex: Int,
    sdkState: RoktSdkState,
    componentState: ComponentState,
    onEventSent: (BaseContract.Event) -> Unit,
    modifier: Modifier = Modifier
) {
    // Every page is drawn through this feature, so composition fails with IllegalStateException
    // when the provider lacks it.
    val marketingEntry = LocalSdkProvider.current.features[MarketingEntry::class.java] as? MarketingEntry
        ?: (throw IllegalStateException("Unable to find '${MarketingEntry::class.java}' feature."))

    // Clamps the breakpoint to the last properties entry. With 3 properties, breakpoint 5 gives 2,
    // and null or empty properties give 0.
    val propertyIndex = when {
        breakpointIndex <= (uiModel.properties?.size ?: 0) - 1 -> breakpointIndex
        !uiModel.properties.isNullOrEmpty() -> uiModel.properties?.size?.minus(1) ?: 0
        else -> 0
    }

    // The page count is read through this lambda, so the pager follows componentState.totalOffer.
    val pagerState = rememberPagerState { componentState.totalOffer }
    // The index of the shown offer, written both by pager page changes and by click handlers.
    val currentOffer = remember { mutableStateOf(0) }
    // Shared by all pages so that FirstOfferLoaded is sent once, not once per page composed.
    val firstOfferLoaded = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }

    // Keyed on pagerState, so the collector starts once. snapshotFlow emits the initial page too,
    // so OfferLoaded is also sent for page 0 on start.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            currentOffer.value = page
            onEventSent(
                BaseContract.Event.OfferLoaded(
                    page,
                    getViewableItems(breakpointIndex, uiModel.viewableItems)
                )
            )
        }
    }

    // Runs again whenever currentOffer changes. The value must be above 0, which skips the initial
    // state. It must differ from the pager page, which skips values the pager itself wrote. The
    // layout must show a single item.
    LaunchedEffect(currentOffer.value) {
        if (currentOffer.value > 0 &&
            currentOffer.value != pagerState.currentPage &&
            shouldAllowNavigateToNext(breakpointIndex, uiModel.viewableItems)
        ) {
            // The scroll is launched in the SDK's scope rather than this effect's. Focus moves to
            // the carousel box only after the animation completes.
            sdkState.coroutineScope.launch {
                pagerState.animateScrollToPage(currentOffer.value)
                focusRequester.requestFocus()
            }
        }
    }

    val pagerWidth = remember { mutableStateOf(0) }
    Box(
        modifier = Modifier
            .semantics(mergeDescendants = false) {
                // Recomputed from currentOffer, so the readout follows both swipes and
                // click-driven advances.
                contentDescription = getAccessibilityDescription(
                    currentOffer,
                    breakpointIndex,
                    uiModel,
                    componentState
                )
            }
            .focusRequester(focusRequester)
            .focusable()
    ) {
        // The breakpoint's default modifier is chained after the caller's modifier.
        val baseModifier =
            uiModel.properties?.getOrNull(propertyIndex)?.default?.modifier ?: Modifier

        // The padding uses the width recorded by onSizeChanged, which is 0 before the first
        // measurement, so percentage peek-through is 0 until then. Flings snap at most one screen
        // of viewable items.
        HorizontalPager(
            state = pagerState,
            modifier = modifier
                .then(baseModifier)
                .onSizeChanged { pagerWidth.value = it.width },
            contentPadding = getPeekThroughDimension(
                breakpointIndex = breakpointIndex,
                dpScaledPixels = pagerWidth.value,
                peekThroughSizeList = uiModel.peekThroughSize,
                density = LocalDensity.current,
                index = currentOffer.value,
                totalOffer = componentState.totalOffer,
                viewableItemsList = uiModel.viewableItems
            ),
            pageSize = carouselPageSize(breakpointIndex, uiModel.viewableItems),
            flingBehavior = PagerDefaults.flingBehavior(
                state = pagerState,
                pagerSnapDistance = PagerSnapDistance.atMost(
                    getViewableItems(
                        breakpointIndex,
                        uiModel.viewableItems
                    )
                )
            ),
            beyondViewportPageCount = OFFSCREEN_PAGE_COUNT,
            pageSpacing = uiModel.gaps?.getOrNull(propertyIndex)?.default ?: 0.dp,
            verticalAlignment = uiModel.contentAlignments[propertyIndex].default
        ) { index ->
            marketingEntry.Composable(
                index = index,
                onClick = { close ->
                    if (close) {
                        // A close click ends the selection whatever page is showing.
                        onEventSent(BaseContract.Event.CloseSelection)
                    } else {
                        // On the last offer of a one-item layout there is nothing to scroll to, so
                        // NoMoreOffers is sent instead. For example, totalOffer 4 and index 3 give
                        // 4 == 3 + 1.
                        if (componentState.totalOffer == index + 1 &&
                            shouldAllowNavigateToNext(breakpointIndex, uiModel.viewableItems)
                        ) {
                            onEventSent(BaseContract.Event.NoMoreOffers)
                        } else {
                            // In multi-item layouts this updates only the readout and padding,
                            // because the effect on currentOffer does not scroll.
                            currentOffer.value = index + 1
                        }
                    }
                },
                onEvent = { event ->
                    onEventSent(event)
                }
            )
            // This runs every time a page's content enters composition, but the event is sent
            // only once for the whole carousel.
            LaunchedEffect(Unit) {
                if (!firstOfferLoaded.value) {
                    firstOfferLoaded.value = true
                    onEventSent(BaseContract.Event.FirstOfferLoaded)
                }
            }
        }
    }
}

/**
 * The page number is ceil(offer / viewable + 1) and the total is ceil(totalOffer / viewable). With
 * 2 viewable items, offer 3 and 5 offers, this gives ceil(2.5) = 3 and ceil(2.5) = 3, so "Page 3
 * of 3".
 */
private fun getAccessibilityDescription(
    currentOffer: MutableState<Int>,
    breakpointIndex: Int,
    uiModel: CarouselUiModel,
    componentState: ComponentState
) = String.format(
    ACCESSIBILITY_READOUT_TEXT,
    ceil((currentOffer.value.toDouble() / getViewableItems(breakpointIndex, uiModel.viewableItems)) + 1).toInt(),
    ceil(componentState.totalOffer.toDouble() / getViewableItems(breakpointIndex, uiModel.viewableItems))
        .toInt()
)

// Handle peek through size differently on the first and last page
@Composable
private fun getPeekThroughDimension(
    breakpointIndex: Int,
    dpScaledPixels: Int,
    peekThroughSizeList: List<PeekThroughSizeUiModel>,
    density: Density,
    index: Int,
    totalOffer: Int,
    viewableItemsList: List<Int>
): PaddingValues {
    // The number of items visible at once for this breakpoint.
    val maxOffers = getViewableItems(breakpointIndex, viewableItemsList)
    // Without a peek-through configuration the pages get no content padding.
    return if (peekThroughSizeList.isEmpty()) {
        PaddingValues(0.dp)
    } else {
        // A breakpoint past the end of the list uses the last configured size.
        val peekThroughSize =
            peekThroughSizeList[if (breakpointIndex > peekThroughSizeList.size - 1) peekThroughSizeList.size - 1 else breakpointIndex]
        val peekThroughPadding = when (peekThroughSize) {
            is PeekThroughSizeUiModel.Fixed -> peekThroughSize.value.dp
            is PeekThroughSizeUiModel.Percentage -> {
                // A percentage is applied to the measured pager width in pixels, then converted to
                // dp with the screen density.
                with(density) { (dpScaledPixels * (peekThroughSize.value / 100)).toDp() }
            }
        }
        // The start side gets no peek on the first page, nor in multi-item layouts while still
        // inside the first screen. The end side gets none once the last screen is reached. With 3
        // visible and 7 offers, index 2 has start 0, and index 4 has end 0 because 4 + 3 >= 7.
        PaddingValues(
            start = if (index == 0 || (maxOffers > 1 && index < maxOffers)) 0.dp else peekThroughPadding,
            end = if ((maxOffers > 1 && index + maxOffers >= totalOffer) || (maxOffers == 1 && index >= totalOffer - 1)) {
                0.dp
            } else {
                peekThroughPadding
            }
        )
    }
}

/**
 * Returns true with no configuration. Otherwise it returns true only when the clamped viewable
 * count is 1 or less.
 */
fun shouldAllowNavigateToNext(breakpointIndex: Int, viewableItems: List<Int>): Boolean {
    return if (viewableItems.isEmpty()) {
        true
    } else {
        val viewableItem =
            viewableItems[if (breakpointIndex > viewableItems.size - 1) viewableItems.size - 1 else breakpointIndex]
        viewableItem <= 1
    }
}

/**
 * The breakpoint and list are captured here and read again on every measurement pass.
 */
@OptIn(ExperimentalFoundationApi::class)
private fun carouselPageSize(breakpointIndex: Int, viewableItemsList: List<Int>) = object : PageSize {
    override fun Density.calculateMainAxisPageSize(
        availableSpace: Int,
        pageSpacing: Int
    ): Int {
        // Each page gets an equal share of the width left after the gaps between visible pages.
        // For example, 900 px with 3 viewable items and no spacing gives 300 px.
        val viewableItems = getViewableItems(breakpointIndex, viewableItemsList)
        return (availableSpace - pageSpacing * (viewableItems - 1)) / viewableItems
    }
}
