package com.dynatrace.agent.userinteraction.util

import android.graphics.Rect

class RectHelper {
    /**
     * Left and top edges inside, right and bottom outside, as Rect.contains.
     */
    fun contains(area: Rect, x: Float, y: Float): Boolean =
        x >= area.left && x < area.right && y >= area.top && y < area.bottom
}
