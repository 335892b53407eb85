/*
 * Holds a single composable lambda, built once in an object, that draws a fixed-size box filled
 * with a two-stop linear gradient. It is called with a Composer and a changed bitmask, and it
 * either emits the box or, when nothing changed, skips its group so the earlier output stays.
 */
package com.raltetia.roktsdk.ui.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.unit.dp

@Suppress("FunctionName")
object ComposableSingletonsBottomSheetActivityKt {
    /**
     * The first argument is the group key the runtime uses for this lambda, and the second is the
     * tracked flag, which is left false.
     */
    @Suppress("UNCHECKED_CAST")
    val gradientBox: (Composer, Int) -> Unit = androidx.compose.runtime.internal
        .composableLambdaInstance(
                1879674453,
                    false,
                        { composer: Composer, changed: Int -> composer.let {
                            // The body runs unless the masked changed bits equal 2 and the
                            // composer is skipping.
                            if ((changed and 0xb) != 2 || !it.skipping) {
                                if (isTraceInProgress()) {
                                    traceEventStart(
                                        1879674453,
                                        changed,
                                        -1,
                                        "com.raltetia.roktsdk.ui.bottomsheet.ComposableSingletons\$BottomSheetActivityKt.lambda-1.<anonymous> (BottomSheetActivity.kt:80)",   )
                                }

                                // The size is fixed in dp, so the box does not follow the window,
                                // and TopCenter has little effect because the only child fills the
                                // box.
                                val modifier = androidx.compose.ui.Modifier.size(width = 360.dp, height = 640.dp)
val contentAlignment = androidx.compose.ui.Alignment.TopCenter
// Inside the box, a Spacer with fillMaxSize paints the gradient, blending from the stop at
// fraction 0 to the stop at fraction 1.
androidx.compose.foundation.layout.Box(modifier = modifier, contentAlignment = contentAlignment,
                content = {
                                val brush = androidx.compose.ui.graphics.Brush.linearGradient(
                            colorStops = *kotlin.arrayOf((0.0f to androidx.compose.ui.graphics.Color(1693890297)), (1.0f to androidx.compose.ui.graphics.Color(1693891561))),     )
androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.fillMaxSize().background(brush),      )
                        },       )
                                // The end event is sent only when tracing is active, which matches
                                // the guarded start above.
                                if (isTraceInProgress()) {
                                    traceEventEnd()
                                }
                            } else {
                                it.skipToGroupEnd()
                            }
                        } },
                    ) as (Composer, Int) -> Unit
}
