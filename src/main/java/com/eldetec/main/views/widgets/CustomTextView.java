package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class CustomTextView extends androidx.appcompat.widget.AppCompatTextView {

    public CustomTextView(android.content.Context context) {
        super(context);
    }

    public CustomTextView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
