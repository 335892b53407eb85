/*
 * Measures the activity's current window bounds in pixels and converts them to dp with the
 * composition's density. One function returns that size; the other reduces the width to a
 * breakpoint index.
 */
package com.raltetia.core.compose

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.window.layout.WindowMetricsCalculator

@Composable
public fun Activity.calculateWindowSize(): DpSize {
    // Read so the size is recomputed when the configuration changes
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val activity = this
    val windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
    val width = windowMetrics.bounds.toComposeRect().size

    // Pixels become dp by dividing by density, e.g. a 1080 px width at density 2.625 gives about
    // 411 dp.
    return with(density) { width.toDpSize() }
}

@Composable
public fun Activity.calculateCurrentBreakpoint(breakpoints: List<Int>): Int {
    // Read so the breakpoint is recomputed when the configuration changes
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val activity = this
    val windowMetrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity)
    val width = windowMetrics.bounds.toComposeRect().size

    val windowSize = with(density) { width.toDpSize() }

    // Keeps the last breakpoint, in list order, that the truncated dp width reaches. The result is
    // shifted by one, so 0 means below every breakpoint or an empty list. For example, [600, 840]
    // with a width of 700.5 dp yields 1.
    var index = -1
    breakpoints.forEachIndexed { bpIndex, breakpoint ->
        if (windowSize.width.value.toInt() >= breakpoint) {
            index = bpIndex
        }
    }
    return index + 1
}
