package com.dynatrace.agent.compose.userinteraction.model

import android.graphics.Rect

/**
 * A Compose element under the finger: its bounds in the root view and whether it handles clicks.
 */
data class ComposeElementInfo(
    val name: String,
    val isClickable: Boolean,
    val area: Rect,
)

/**
 * What a Compose hit test found for a touch; clickableElementInfo is set once the UP lands inside a clickable element.
 */
data class ComposeTouchEvent(
    val hitElementInfo: ComposeElementInfo,
    val clickableElementInfo: ComposeElementInfo? = null,
)
