package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class CustomProgressBarView extends android.view.View {

    public CustomProgressBarView(android.content.Context context) {
        super(context);
    }

    public CustomProgressBarView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomProgressBarView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(int arg0) {
    }
}
