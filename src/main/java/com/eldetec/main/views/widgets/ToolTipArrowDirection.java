package com.eldetec.main.views.widgets;

/** Where a tooltip's arrow points from its bubble. */
public enum ToolTipArrowDirection {
    TOP,
    BOTTOM
}
