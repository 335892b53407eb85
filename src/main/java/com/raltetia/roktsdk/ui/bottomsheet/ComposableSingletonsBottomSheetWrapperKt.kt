/*
 * Holds two composable lambdas for the bottom sheet: one emits nothing and the other draws the
 * filled Close icon. Each is built once in the object, so every read returns the same instance.
 * Both follow one pattern: check the changed bitmask and the skipping state, then either run the
 * body between optional trace start and end calls or skip to the end of the group.
 */
package com.raltetia.roktsdk.ui.bottomsheet

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

@Suppress("FunctionName")
object ComposableSingletonsBottomSheetWrapperKt {
    /**
     * It has its own group key, distinct from closeIcon's, so the runtime keeps the groups of the
     * two lambdas apart.
     */
    @Suppress("UNCHECKED_CAST")
    val emptyContent: (Composer, Int) -> Unit = androidx.compose.runtime.internal
        .composableLambdaInstance(
                1435497979,
                    false,
                        { composer: Composer, changed: Int -> composer.let {
                            // Same skip rule as closeIcon: the body runs unless the changed bits
                            // equal 2 and the composer is skipping.
                            if ((changed and 0xb) != 2 || !it.skipping) {
                                if (isTraceInProgress()) {
                                    traceEventStart(
                                        1435497979,
                                        changed,
                                        -1,
                                        "com.raltetia.roktsdk.ui.bottomsheet.ComposableSingletons\$BottomSheetWrapperKt.lambda-1.<anonymous> (BottomSheetWrapper.kt:85)",   )
                                }

                                // emptyContent emits nothing between trace start and end, so composing
                                // it adds no UI.
                                if (isTraceInProgress()) {
                                    traceEventEnd()
                                }
                            } else {
                                // Skipping keeps what the group held before, which for this lambda
                                // is nothing.
                                it.skipToGroupEnd()
                            }
                        } },
                    ) as (Composer, Int) -> Unit

    /**
     * It takes no parameters, so what it shows is fixed, and only ambient values read by Icon,
     * such as the content color, can change its look.
     */
    @Suppress("UNCHECKED_CAST")
    val closeIcon: (Composer, Int) -> Unit = androidx.compose.runtime.internal
        .composableLambdaInstance(
                -235936862,
                    false,
                        { composer: Composer, changed: Int -> composer.let {
                            // The skip rule is the same as in emptyContent.
                            if ((changed and 0xb) != 2 || !it.skipping) {
                                if (isTraceInProgress()) {
                                    traceEventStart(
                                        -235936862,
                                        changed,
                                        -1,
                                        "com.raltetia.roktsdk.ui.bottomsheet.ComposableSingletons\$BottomSheetWrapperKt.lambda-2.<anonymous> (BottomSheetWrapper.kt:149)",   )
                                }

                                Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = "",     )
                                // The end event is sent only while tracing, which pairs it with
                                // the start above.
                                if (isTraceInProgress()) {
                                    traceEventEnd()
                                }
                            } else {
                                // When the group is skipped, the icon drawn before stays in place
                                // without Icon running again.
                                it.skipToGroupEnd()
                            }
                        } },
                    ) as (Composer, Int) -> Unit
}
