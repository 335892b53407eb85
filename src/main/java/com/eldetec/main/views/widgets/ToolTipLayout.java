package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class ToolTipLayout extends android.widget.FrameLayout {

    public ToolTipLayout(android.content.Context context) {
        super(context);
    }

    public ToolTipLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setArrowDirection(java.lang.String arg0) {
    }
}
